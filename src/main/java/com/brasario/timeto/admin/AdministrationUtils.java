/*
 * Wraps DevicePolicyManager calls for this app's device admin, whose component is
 * ExternalEventsReceiver. Most operations have a Context form that looks up the policy manager and
 * receiver component and delegates to a form taking them directly. The policy, lock and wipe calls
 * need that admin to be active. newAddDeviceAdminIntent asks the user to activate it, and
 * isAdministratorActive reports whether that has happened.
 */
package com.brasario.timeto.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class AdministrationUtils {
    public AdministrationUtils() {
    }

    /**
     * Names the admin receiver to the system; the admin check, the password policy setters and
     * both intents use this component.
     */
    public static ComponentName getReceiverComponentName(Context context) {
        return new ComponentName(context, ExternalEventsReceiver.class);
    }

    public static DevicePolicyManager getDevicePolicyManager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static boolean isAdministratorActive(Context context) {
        return isAdministratorActive(getDevicePolicyManager(context), getReceiverComponentName(context));
    }

    public static boolean isAdministratorActive(DevicePolicyManager devicePolicyManager, ComponentName adminReceiver) {
        return devicePolicyManager.isAdminActive(adminReceiver);
    }

    public static boolean isPasswordSufficient(Context context) {
        return isPasswordSufficient(getDevicePolicyManager(context));
    }

    public static boolean isPasswordSufficient(DevicePolicyManager devicePolicyManager) {
        return devicePolicyManager.isActivePasswordSufficient();
    }

    public static void setPasswordPolicy(Context context, PasswordPolicy passwordPolicy) {
        setPasswordPolicy(getDevicePolicyManager(context), getReceiverComponentName(context), passwordPolicy);
    }

    /**
     * Sends each of the seven minimums from the policy to the system for this admin. The
     * DevicePolicyManager setters throw SecurityException when the admin is not active.
     */
    public static void setPasswordPolicy(DevicePolicyManager devicePolicyManager, ComponentName adminReceiver, PasswordPolicy passwordPolicy) {
        devicePolicyManager.setPasswordMinimumLength(adminReceiver, passwordPolicy.getMinimumLength());
        devicePolicyManager.setPasswordMinimumLetters(adminReceiver, passwordPolicy.getMinimumLetters());
        devicePolicyManager.setPasswordMinimumLowerCase(adminReceiver, passwordPolicy.getMinimumLowerCase());
        devicePolicyManager.setPasswordMinimumNonLetter(adminReceiver, passwordPolicy.getMinimumNonLetter());
        devicePolicyManager.setPasswordMinimumNumeric(adminReceiver, passwordPolicy.getMinimumNumeric());
        devicePolicyManager.setPasswordMinimumSymbols(adminReceiver, passwordPolicy.getMinimumSymbols());
        devicePolicyManager.setPasswordMinimumUpperCase(adminReceiver, passwordPolicy.getMinimumUpperCase());
    }

    public static int getCurrentFailedPasswordAttempts(Context context) {
        // The system count of failed unlock attempts; reading it needs an active admin.
        return getDevicePolicyManager(context).getCurrentFailedPasswordAttempts();
    }

    public static Intent newAddDeviceAdminIntent(Context context) {
        return newAddDeviceAdminIntent(getReceiverComponentName(context));
    }

    /**
     * Start this intent as an activity to open the system screen where the user activates the
     * admin named in the extra.
     */
    public static Intent newAddDeviceAdminIntent(ComponentName adminReceiver) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
        return intent;
    }

    public static Intent newSetNewPasswordIntent(Context context) {
        return newSetNewPasswordIntent(getReceiverComponentName(context));
    }

    /**
     * Start this intent as an activity to let the user set a new device password; the admin extra
     * is attached alongside.
     */
    public static Intent newSetNewPasswordIntent(ComponentName adminReceiver) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminReceiver);
        return intent;
    }

    public static void lockDevice(Context context) {
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        // Locks the screen immediately; needs an active admin.
        devicePolicyManager.lockNow();
    }

    public static void wipeData(Context context) {
        DevicePolicyManager devicePolicyManager = getDevicePolicyManager(context);
        // Factory-resets the device, and the WIPE_EXTERNAL_STORAGE flag also erases external
        // storage.
        devicePolicyManager.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
    }
}
