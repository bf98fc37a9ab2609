/*
 * Routes the signed-in user to a screen based on their Firestore user record, and sells the family
 * licence through a BillingProcessor. onCreate loads users/{uid} asynchronously: parents with a
 * family get ManagementFragment, kids start KidService, and everyone else (no account, failed
 * read, no family, other role) gets SelectTypeFragment. checkForTrialVersion decides whether to
 * offer the purchase and stores the chosen family in mFamily. When the purchase callback arrives,
 * it stamps that family and writes it to the families collection, at most once per activity
 * instance.
 */
package com.brasario.timeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasario.timeto.KidService;
import com.brasario.timeto.R;
import com.brasario.timeto.ServerManager;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.fragment.ManagementFragment;
import com.brasario.timeto.fragment.SelectTypeFragment;

import brasario.interfaces.YesNoCallback;
import brasario.utils.CPM;
import brasario.utils.U;

public class MainActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Used both for the isPurchased check and for the purchase request, so the two always refer to
     * the same product.
     */
    private static final String PRODUCT_ID = "com.brasario.timeto.items.family";
    public static final String format = "yyyy-MM-dd'T'HH:mm";

    public BillingProcessor billingProcessor;
    /**
     * Set only when the user accepts the purchase dialog; onProductPurchased ignores purchases
     * while it is still null.
     */
    private Family mFamily;
    public User user;
    private FirebaseAuth mAuth;


    /**
     * Makes updateFamily write at most once per activity instance, whether the write comes from
     * the reinstall path or the purchase path.
     */
    private boolean familyAlreadyUpdatedAfterPrchase = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        // This activity is the billing handler, so the overridden callbacks below fire after this;
        // the processor is released in onDestroy.
        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);


        // Runs before the user lookup, whether or not anyone is signed in.
        showSorryMessageIfNeeded();


        if (currentUser == null) {

            replaceFragment(R.id.fragmentContainer, new SelectTypeFragment(), "");
        } else {
            // Fragment selection waits for this read, so the container stays empty until it
            // completes.
            FirebaseFirestore.getInstance().collection("users").document(currentUser.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    // A failed read or a missing document yields a null user, which falls through
                    // to SelectTypeFragment.
                    user = task.isSuccessful() ? task.getResult().toObject(User.class) : null;
                    if (user != null && !U.isEmpty(user.getFamilyId())) {
                        if (!U.isEmpty(user.getFamilyId()) && user.getRole().equals("parent")) {
                            replaceFragment(R.id.fragmentContainer, new ManagementFragment(), "");
                        } else if (user.getRole().equals("kid")) {
                            startService(new Intent(getApplicationContext(), KidService.class));
                            Toast.makeText(MainActivity.this, "Kids should not be here...", Toast.LENGTH_SHORT).show();

                        } else {
                            replaceFragment(R.id.fragmentContainer, new SelectTypeFragment(), "");
                        }
                    } else {
                        replaceFragment(R.id.fragmentContainer, new SelectTypeFragment(), "");
                    }
                }
            });
        }

    }

    private void showSorryMessageIfNeeded() {
        // Persisted flag, written before the dialog is shown, so the message appears at most once
        // even if the dialog is dismissed or the activity is recreated.
        boolean sorryMessageWasShown = CPM.getBoolean("sorryMessageWasShown",false,this);
        if(sorryMessageWasShown){
            return;
        }

        CPM.putBoolean("sorryMessageWasShown",true,this);

        String message = "";

        message += "תודה שבחרתם להוריד את Time tooo\n";
        message += "עקב ניסיון השתלטות של האקרים על מאגר המידע של האפליקציה\n";
        message += "עצרנו את פעילותה לזמן קצר לטובת שיפור האבטחה ובאותה עת לשיפור השימוש באפליקציה.\n";
        message += "עקב כך יש להרשם שוב מחדש על ידי התחברות לגוגל בלחיצת כפתור התחבר בתחתית המסך, לרבות קוד משפחה וסיסמא מחדש.\n";
        message += "מקווים לשימוש מועיל ומהנה\n";
        message += "לכל שאלה ועניין ניתן לפנות ל support@mail.example";

        U.okDialog(this, getString(R.string.app_name),message,null);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor consumes its own purchase results; only other results reach super.
        if (billingProcessor != null && billingProcessor.handleActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * Checks run in order: an existing purchase wins first, so paying families never see the
     * dialog even after the trial expires. A purchased family with purchaseTime 0 gets stamped
     * with the current time. Kids and users without a family are then skipped, and the dialog
     * appears only if the trial has expired.
     */
    public void checkForTrialVersion(final Family family){
       if(billingProcessor.isPurchased(PRODUCT_ID)){

           if(family.getPurchaseTime() == 0){
               Log.e("BaseActivity","USER HAS PAYED AND RE INSTALLED APP UPDATING PAY DATE");
               family.setPurchaseTime(System.currentTimeMillis());
               updateFamily(family);
           }
           Log.d("BaseActivity","user has payed for app");
           return;
       }

       if(user == null || user.getRole().equals("kid") || U.isEmpty(user.getFamilyId()))
           return;

       if(!family.isTrialExpired())
           return;


        U.yesNoDialog(this, getString(R.string.TrialHasExpired), getString(R.string.YouTimeTooTrialHasExpiredWouldYouLikeToPurchaseALicence), getString(R.string.PurchaseNow), getString(R.string.CloseApp), new YesNoCallback() {
            @Override
            public void onYes(Object param) {
                mFamily = family;
                // The family code is passed as the developer payload; mFamily is assigned first so
                // onProductPurchased knows which family to stamp.
                billingProcessor.purchase(MainActivity.this,PRODUCT_ID,family.getFamilyCode());
            }

            @Override
            public void onNo(Object param) {
                // Declining the purchase closes the activity.
                finish();
            }
        });


    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        String orderId = details.purchaseInfo.purchaseData.orderId;
        if(mFamily == null)
            return;
        ServerManager.sendEventAction("Purchase was made for family: "+mFamily.getName());
        // Records the purchase time and order id on the family, then persists the whole object.
        mFamily.setPurchaseTime(System.currentTimeMillis());
        mFamily.setOrderId(orderId);
        updateFamily(mFamily);

    }

    @Override
    public void onPurchaseHistoryRestored() {


    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error shows the same generic dialog; errorCode and error are not shown.
        U.okDialog(this, getString(R.string.Error), getString(R.string.ThereWasAnError), null);
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null)
            billingProcessor.release();

        super.onDestroy();
    }

    private void updateFamily(Family family){
        if(familyAlreadyUpdatedAfterPrchase)
            return;

        familyAlreadyUpdatedAfterPrchase = true;

        // Overwrites families/{id} with the full object; the write is not awaited and its failure
        // is not handled.
        FirebaseFirestore.getInstance().collection("families").document(family.getId()).set(family);
    }
}
