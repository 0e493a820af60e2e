// 自写替代(非原库)：用无界面Fragment申请权限
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    //全部授予时发出true，否则false；都已授予时不再问系统
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, "RxPermissions").commitNow();
        // This asks the system as soon as request is called, whereas RxPermissions waits until the
        // returned Observable is subscribed.
        fragment.requestPermissions(permissions, 42);
        return fragment.mResult;
    }

    public static class PermissionsFragment extends Fragment {
        private final AsyncSubject<Boolean> mResult = AsyncSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mResult.onNext(granted);
            mResult.onComplete();
        }
    }
}
