package com.oblevik.scrlghfilter;

import static org.junit.Assert.assertEquals;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.oblevik.scrlghfilter.activity.BdMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DimTest {
    static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        Host.idle();
    }

    static View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(Host.app().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    static float alpha() {
        return ((WindowManager.LayoutParams) overlay().getLayoutParams()).alpha;
    }

    static int colour() {
        return ((ColorDrawable) overlay().getBackground()).getColor();
    }

    @Test
    public void dimLevelFollowsTheBarAndIsKept() {
        BdMainActivity main = Host.mainWithService();
        tap(main.findViewById(R.id.toggleDim));
        assertEquals(0.4f, alpha(), 0.001f);
        assertEquals(Color.BLACK, colour());

        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(60);
        assertEquals(0.6f, alpha(), 0.001f);

        BdMainActivity again = Host.launch(BdMainActivity.class, new Intent(Host.app(), BdMainActivity.class).putExtra("showMain", "yus"));
        assertEquals(60, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void colourFilterColoursTheOverlay() {
        BdMainActivity main = Host.mainWithService();
        tap(main.findViewById(R.id.toggleDim));
        tap(main.findViewById(R.id.toggleColor));
        ((SeekBar) main.findViewById(R.id.seekBarRed)).setProgress(200);
        assertEquals(Color.rgb(200, 20, 20), colour());
    }
}
