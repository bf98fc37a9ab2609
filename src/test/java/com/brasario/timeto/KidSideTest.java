/*
 * Drives the kid's side of the app through Robolectric: joining a family from the kid screen,
 * KidService reacting to stored block-mode changes, the power-connected broadcast starting that
 * service, and the device-admin calls. Each test builds its own family and members with the
 * inherited AppTest helpers, then reads the "families" and "users" records back to check what the
 * screens and the service wrote. Locking is seen only through the KeyguardManager state. Admin
 * activation is set on the Robolectric DevicePolicyManager shadow, so it must happen before any
 * step that needs an active admin.
 */
package com.brasario.timeto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.brasario.timeto.admin.AdministrationUtils;
import com.brasario.timeto.admin.PasswordPolicy;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.TimeObject;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.fragment.KidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The kid joins, KidService locks the device, BatteryReceiver, the device admin. */
public class KidSideTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the keyguard state, which the tests use as the visible effect of locking through the
     * device admin.
     */
    private boolean locked() {
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    /**
     * Marks the app's admin receiver active on the shadow DevicePolicyManager, in place of the
     * user accepting the add-admin screen; until this runs, the service is expected not to lock.
     */
    private void activateAdmin() {
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(AdministrationUtils.getReceiverComponentName(app));
    }

    @Test
    public void kidJoinsTheFamilyAsksForAdminAndStartsTheService() {
        Family family = newFamily();
        member("parent", family, "Dana");
        // The newcomer picks the kid tile; the returned user's id is kept to find the kid's
        // records after joining.
        String uid = newcomerChooses(R.id.tvKid).getId();
        assertTrue(shown() instanceof KidFragment);

        // A code that matches no family must be refused with the "Family not found" snackbar.
        type(R.id.etCode, "no-such-code");
        type(R.id.etPassword, "secret");
        click(R.id.btnJoin);
        assertEquals("Family not found", snackbar());

        // The password typed above stays in its field, so only the code changes for the second
        // try.
        type(R.id.etCode, family.getFamilyCode());
        click(R.id.btnJoin);
        // Joining must add the kid to the family's kid list with role "kid" and mode "unlocked",
        // and link the kid's own user record back to the family id.
        User kid = read("families", family.getId(), Family.class).getKidById(uid);
        assertEquals("kid", kid.getRole());
        assertEquals("unlocked", kid.getBlockMode());
        assertEquals(family.getId(), read("users", uid, User.class).getFamilyId());
        // After joining, the app must open the system add-device-admin screen and start
        // KidService.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(kidServiceStarted());
    }

    @Test
    public void serviceLocksWhileTheKidIsBlockedAndTheAdminActive() {
        Family family = newFamily();
        User kid = member("kid", family, "Noa");
        // The kid starts unlocked and is saved before the service starts, so the service's first
        // read finds nothing to lock.
        kid.setBlockMode("unlocked");
        kid.setLockText("Bed time");
        save("families", family.getId(), family);
        signIn(kid.getId(), "Noa");
        // create() and then startCommand(flags 0, startId 1) run the service as a started service.
        ServiceController<KidService> service = Robolectric.buildService(KidService.class).create().startCommand(0, 1);
        // idle() runs the queued main-looper work, so the service's reaction to the stored family
        // happens before the next step.
        idle();
        kid.setBlockMode("locked");
        save("families", family.getId(), family);
        idle();
        // "locked" mode alone does not lock while the admin is inactive.
        assertFalse("admin not active yet", locked());

        activateAdmin();
        // A 00:00 to 23:59 range on all seven days makes schedule mode block at almost any moment
        // the test runs.
        for (int day = 0; day < 7; day++)
            kid.getSchedule().getByPos(day).add(new TimeObject(0, 0, 23, 59));
        kid.setBlockMode("schedule");
        save("families", family.getId(), family);
        idle();
        assertTrue(locked());
        // While locking, the service shows the kid's lock text as a toast.
        assertEquals("Bed time", ShadowToast.getTextOfLatestToast());
        service.destroy();
    }

    @Test
    public void batteryBroadcastStartsTheService() {
        // The broadcast goes through the app, so it is a receiver registered for
        // ACTION_POWER_CONNECTED that must start KidService.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertTrue(kidServiceStarted());
    }

    @Test
    public void deviceAdminIsDeclaredAndItsCallsWorkOnceActive() throws Exception {
        ComponentName admin = AdministrationUtils.getReceiverComponentName(app);
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(admin, PackageManager.GET_META_DATA);
        // The manifest must guard the admin receiver with BIND_DEVICE_ADMIN, and the add-admin
        // intent must name that same component.
        assertEquals("android.permission.BIND_DEVICE_ADMIN", receiver.permission);
        assertEquals(admin, AdministrationUtils.newAddDeviceAdminIntent(app).getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(AdministrationUtils.isAdministratorActive(app));

        activateAdmin();
        assertTrue(AdministrationUtils.isAdministratorActive(app));
        PasswordPolicy policy = PasswordPolicy.getDefault();
        // A minimum length of 6 passes PasswordPolicy's check (RulesTest shows 4 is the lowest
        // accepted) and must reach the policy manager for this admin.
        policy.setMinimumLength(6);
        AdministrationUtils.setPasswordPolicy(app, policy);
        assertEquals(6, AdministrationUtils.getDevicePolicyManager(app).getPasswordMinimumLength(admin));
        AdministrationUtils.lockDevice(app);
        assertTrue(locked());
        // The shadow has recorded no failed attempts, so the count is 0.
        assertEquals(0, AdministrationUtils.getCurrentFailedPasswordAttempts(app));
        AdministrationUtils.wipeData(app);
        // wipeData must reach DevicePolicyManager.wipeData exactly once.
        assertEquals(1, shadowOf(AdministrationUtils.getDevicePolicyManager(app)).getWipeCalledTimes());
    }
}
