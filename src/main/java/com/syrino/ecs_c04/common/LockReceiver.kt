package com.syrino.ecs_c04.common

import android.app.admin.DeviceAdminReceiver

/**
 * The device-admin component that lets the app lock the screen (DevicePolicyManager.lockNow).
 */
class LockReceiver : DeviceAdminReceiver()
