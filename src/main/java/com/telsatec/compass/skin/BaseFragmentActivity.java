/*
 * Gives FragmentActivity subclasses the same skin wiring as BaseActivity. The SkinLayoutFactory is
 * installed before super.onCreate, and the activity joins SkinManager's observers. It leaves them
 * in onDestroy, so onThemeChanged is no longer called.
 */
package com.telsatec.compass.skin;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.skin.SkinLayoutFactory;
import app.skin.SkinManager;

public abstract class BaseFragmentActivity extends FragmentActivity implements SkinManager.SkinObserver {

    public SkinLayoutFactory factory;

    @Override
    public void onThemeChanged() {
        factory.applySkin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        factory = new SkinLayoutFactory();
        getLayoutInflater().setFactory(factory);
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().observers.remove(this);
        super.onDestroy();
    }

}
