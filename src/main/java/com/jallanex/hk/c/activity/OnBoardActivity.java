/*
 * Runs a three-page onboarding pager and sends users who are already past it straight to a later
 * screen. onCreate sets the layout, binds the views, wires the pager to its dot indicator and
 * attaches the next button's listener. Only then does it read the stored login flags, so the pager
 * is built even when the activity closes at once. Tapping next logs an analytics event and
 * replaces this screen with GetStartedActivity.
 */
package com.jallanex.hk.c.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.helper.AppPreferences;

public class OnBoardActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView nextButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private void initViews() {
        nextButton = (TextView) findViewById(R.id.btn_next);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabDots);
    }

    private void setListeners() {
        nextButton.setOnClickListener(this);
    }

    private void setupViewPager() {
        OnBoardPagerAdapter adapter = new OnBoardPagerAdapter();
        viewPager.setAdapter(adapter);
        // With three pages and a limit of three, every page stays attached, so destroyItem is not
        // reached while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        // Passing true makes the dots refresh when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager,true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // The two string parts join into one event name, and the event is sent with an empty
            // Bundle.
            FirebaseAnalytics.getInstance(this).logEvent("USOB_1_"
                    +"Get_Started_Clicked",new Bundle());
            startActivity(new Intent(getBaseContext(), GetStartedActivity.class));
            // finish takes onboarding off the back stack, so pressing back from GetStartedActivity
            // does not come back here.
            finish();
        }
    }

    // Pages are the static layouts already present in the activity layout
    class OnBoardPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(@NonNull View container, int position) {
            int id;
            switch (position) {
                case 0:
                    id = R.id.layout_1;
                    break;
                case 1:
                    id = R.id.layout_2;
                    break;
                case 2:
                    id = R.id.layout_3;
                    break;
                default:
                    id = 0;
                    break;
            }
            return findViewById(id);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The cast requires each page's root view to be a LinearLayout.
            container.removeView((LinearLayout)object);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);

        initViews();
        setupViewPager();
        setListeners();
        final AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        // Routing uses three stored flags. If all three are true, the user goes to MainActivity.
        // If login and profile are done but setup is not, a stored backup sends the user to
        // SignUpActivity with loc 4, and no backup sends them to MainActivity. Users who are not
        // logged in, or whose profile is not updated, stay on onboarding.
        if(appPreferences.isLoggedIn() &&
                appPreferences.isProfileUpdated() && appPreferences.isSetupComplete())
        {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        else if(appPreferences.isLoggedIn() &&
                appPreferences.isProfileUpdated()){
           if(!appPreferences.isSetupComplete() && appPreferences.isBackupAvailable()){
               Intent intent = new Intent(this, SignUpActivity.class);
               intent.putExtra("loc",4);
               startActivity(intent);
               finish();
           }
           else{
               startActivity(new Intent(this,MainActivity.class));
               finish();
           }
       }
    }
}
