/*
 * Maps a page position to a newly built fragment, so a caller can ask for the page at a given
 * index. Each call builds a fresh instance, and nothing is cached or shared between calls.
 */
package com.app.hongbaoyibai.factory;

import android.support.v4.app.Fragment;

import com.app.hongbaoyibai.activity.apprentice.ApprenticeHomeFragment;
import com.app.hongbaoyibai.activity.home.HomeFragment1;
import com.app.hongbaoyibai.activity.shareearn.ShareEarnHomeFragment;
import com.app.hongbaoyibai.activity.tixian.TiXianHomeFragment;
import com.app.hongbaoyibai.activity.user.TaskAllFragment;
import com.app.hongbaoyibai.activity.user.TaskAuditFragment;
import com.app.hongbaoyibai.activity.user.TaskFailFragment;
import com.app.hongbaoyibai.activity.user.TaskSuccessFragment;
import com.app.hongbaoyibai.activity.user.UserHomeFragment;
import com.app.hongbaoyibai.activity.user.UserTaskFaBuFragment;
import com.app.hongbaoyibai.activity.user.UserTaskJieShouFragment;

public class HomeFragmentFactory {
    /**
     * Indexes 0 to 10 each build one fragment class. Any other index, including negatives, matches
     * no case and returns null, so callers must stay in that range or check for null.
     */
    public static Fragment getInstanceByIndex(int index){
        Fragment fragment = null;
        switch (index){
            case 0:
                fragment=new HomeFragment1();
                break;
            case 1:
                fragment=new ShareEarnHomeFragment();
                break;
            case 2:
                fragment=new ApprenticeHomeFragment();
                break;
            case 3:
                fragment=new TiXianHomeFragment();
                break;
            case 4:
                fragment=new UserHomeFragment();
                break;
            case 5:
                fragment=new UserTaskFaBuFragment();
                break;
            case 6:
                fragment=new UserTaskJieShouFragment();
                break;

            // Each index is a fixed position, so reordering or renumbering cases changes which
            // fragment every existing caller receives.
            case 7:
                fragment=new TaskAllFragment();
                break;
            case 8:
                fragment=new TaskAuditFragment();
                break;
            case 9:
                fragment=new TaskSuccessFragment();
                break;
            case 10:
                fragment=new TaskFailFragment();
                break;

        }
        // Null here means the index matched no case.
        return  fragment;
    }
}
