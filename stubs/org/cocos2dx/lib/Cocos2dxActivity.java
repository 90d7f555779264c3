package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cocos2d-x engine's activity. mFrameLayout holds a plain game view in place of
 * the GL view. Work for the GL thread waits in glQueue: with no renderer here, that thread never
 * runs, so the native methods are never called.
 */
public class Cocos2dxActivity extends Activity
{
    private static Context sContext;

    protected FrameLayout mFrameLayout;

    private View mGameView;

    private boolean mEnableVirtualButton;

    public final List<Runnable> glQueue = new ArrayList<>();

    public static Context getContext()
    {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value)
    {
        // Only stored here, where the engine hides the navigation buttons when this is false.
        mEnableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sContext = this;

        mGameView = new View(this);
        mGameView.setFocusableInTouchMode(true);

        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(mGameView);

        setContentView(mFrameLayout);
    }

    public View getGLSurfaceView()
    {
        return mGameView;
    }

    public void runOnGLThread(Runnable runnable)
    {
        glQueue.add(runnable);
    }
}
