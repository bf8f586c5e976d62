/*
 * Callback for a download reporting failure or progress as an int.
 */
package com.syrino.ecs_c04.ui.meet;

public interface DownloadCallback {
    void onError();

    void onProcess(int process);
}
