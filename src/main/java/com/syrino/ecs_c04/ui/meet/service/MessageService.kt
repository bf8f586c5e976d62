/*
 * An Android service with no binding: onBind returns null, so clients cannot bind to it.
 */
package com.syrino.ecs_c04.ui.meet.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
