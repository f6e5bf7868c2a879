/*
 * Runs a four-page onboarding pager whose step indicator, Next/Finish label and Skip button follow
 * the current page. currentPage is shared by the swipe callback and the Next button, and setPage
 * redraws the controls from it after each change. Leaving through Skip or Finish opens the
 * permission screen only when the stored tutorial-shown flag is set, clears that flag, and closes
 * this screen either way.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.shuhart.stepview.StepView;
import com.dalsafen.photosrecovery.Adapter.TutorialPagerAdapter;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.Util;

public class AppTutorialActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    TextView skipButton;
    TextView finishButton;
    TutorialPagerAdapter pagerAdapter;
    StepView stepView;
    /**
     * Index of the visible page, 0 to 3; page 3 is the last, where Next turns into Finish.
     */
    int currentPage = 0;

    /**
     * State for the middle of the tutorial: Skip is visible and the main button reads Next.
     */
    private boolean ButtonEnableSkip() {
        skipButton.setVisibility(View.VISIBLE);
        finishButton.setText(getResources().getString(R.string.next));
        return false;
    }

    /**
     * State for the last page: the main button reads Finish and Skip is removed from the layout.
     */
    private boolean ButtonFinish() {
        finishButton.setText(getResources().getString(R.string.finish));
        skipButton.setVisibility(View.GONE);
        return true;
    }

    /*Final Button With Finish OP*/
    private void FinishOp() {
        // When the flag is false no screen is started, so finish() just closes the tutorial.
        if (DataController_SingletonClass.getInstance().pref.Get_isTutorialShown(AppTutorialActivity.this)) {

            // Premium users also get the from_splash global and the top_clean_flag extra; both
            // paths clear the tutorial flag first so it is not shown again.
            if (DataController_SingletonClass.getInstance().pref.isPremium(AppTutorialActivity.this)) {

                ConstantHandler.from_splash = true;
                DataController_SingletonClass.getInstance().pref.Save_isTutorialShown(AppTutorialActivity.this, false);
                Intent permissionIntent = new Intent(AppTutorialActivity.this, PermissionActivity.class);
                permissionIntent.putExtra("top_clean_flag", true);
                startActivity(permissionIntent);
            } else {
                DataController_SingletonClass.getInstance().pref.Save_isTutorialShown(AppTutorialActivity.this, false);
                startActivity(new Intent(AppTutorialActivity.this, PermissionActivity.class));
            }
        }
        finish();
    }

    private void setPage() {
        stepView.go(currentPage, true);
        // Pages 0, 1 and 2 keep Skip; any other index, in practice 3, shows Finish.
        if (currentPage >= 0 && currentPage < 3) {
            ButtonEnableSkip();
        } else {
            ButtonFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language code, default 0, is applied before the layout is inflated so strings
        // load in that language.
        SharedPreferences getLanguageSharedPrefrencesObj = SharedPrefrence.getLanguageSharedPrefrences(AppTutorialActivity.this);
        int languageCode = getLanguageSharedPrefrencesObj.getInt("multilangcode", 0);
        Util.setLangID(languageCode);
        Resources.getSystem().getConfiguration().locale.getLanguage();
        setContentView(R.layout.activity_app_tutorial);
        Window window = AppTutorialActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Opaque white status bar; drawing it needs the system-bar-background flag added above.
        window.setStatusBarColor(0xffffffff);

        stepView = findViewById(R.id.step_view);

        ViewPager viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Swipes report through onPageSelected, which keeps currentPage in step with the pager.
        viewPager.addOnPageChangeListener(this);

        finishButton = findViewById(R.id.txt_finish);


        skipButton = findViewById(R.id.txt_skip);

        skipButton.setOnClickListener(v -> FinishOp());

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish button
                if (currentPage == 3) {
                    FinishOp();
                } else {
                    // increase page number and set to viewpager
                    currentPage = currentPage + 1;
                    // Changing the item also fires onPageSelected, so setPage may run twice here,
                    // both times giving the same result.
                    viewPager.setCurrentItem(currentPage);
                    // now set the UI
                    setPage();
                }
            }
        });

    }


    @Override
    public void onPageSelected(int position) {
        // Called for swipes and for programmatic moves alike.
        currentPage = position;
        setPage();
    }

    /**
     * Scroll progress is not needed; only the settled page matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
