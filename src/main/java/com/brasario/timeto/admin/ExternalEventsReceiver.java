package com.brasario.timeto.admin;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component that AdministrationUtils names; its policies are in res/xml/device_admin.xml.
 */
public class ExternalEventsReceiver extends DeviceAdminReceiver {
}
