/*
 * Runs a four-page onboarding pager where the user picks content categories and turns two settings
 * on or off, then opens MainActivity. The page-change listener and the Next button both stop the
 * user from going past the category page (index 1) until at least one of three category flags is
 * set. The adapter wires up each page's controls as the page is inflated. Category taps update the
 * flags and set categoriesChanged, and creating page 3 then saves the flags into a 13-slot array
 * through CategoryPrefs. The two setting switches apply each change at once through
 * SettingActivity.applySetting.
 */
package com.talribex.instaclip.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.view.RoundLinearLayout;
import com.github.zagum.switchicon.SwitchIconView;

import app.coroutine.BaseSimpleActivity;
import app.coroutine.IntroInsetsListener;
import app.ui.dialog.CategoryPrefs;
import app.data.ads.UiHelper;
import kotlin.collections.ArraysKt;

public class IntroActivity extends BaseSimpleActivity {
    public ViewPager viewPager;
    public LinearLayout dotsLayout;
    public Button nextButton;
    public Button skipButton;
    /** The bottom bar holding the dots and both buttons; kept above the navigation bar. */
    public View footer;
    public IntroPagerAdapter pagerAdapter;
    /**
     * Category choices made on page 1; these fields outlive the page views, so a re-inflated page
     * can restore its icons from them.
     */
    public boolean loveSelected = false;
    public boolean beautySelected = false;
    public boolean animalSelected = false;
    /**
     * Starts true so the first creation of page 3 saves the selection; saving clears it and any
     * category tap sets it again.
     */
    public boolean categoriesChanged = true;
    /**
     * Hold the two switch states from page 2 so they survive that page being destroyed and
     * inflated again.
     */
    private boolean dlEnabled = false;
    private boolean apEnabled = false;
    /**
     * Page order for the pager: index 1 is the category page, index 2 the settings page, and the
     * last index shows the Start label.
     */
    public int[] slideLayouts;

    public ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        private boolean warned = false;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The dots are rebuilt on every selection, whether it came from a swipe, a Next tap or
            // the snap-back below.
            updateDots(i);
            if (i == 1) {
                // the category page leaves the button text as it is
            } else if (i == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.start));
            } else {
                nextButton.setText(getString(R.string.next));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // At SETTLING the swipe has been released toward a target page, so getCurrentItem
            // already gives that target. If it lies past page 1 and no category is chosen, a toast
            // is shown and the pager is sent back to page 1 after 200 ms.
            if (i == ViewPager.SCROLL_STATE_SETTLING) {
                if (!hasSelection() && (viewPager.getCurrentItem() > 1) && (!warned)) {

                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(1);
                        }
                    }, 200);
                    UiHelper.showToast(getApplicationContext(), getString(R.string.at_least_one), true,true,false);
                }
            } else if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                if (warned == false) {
                    warned = false;
                }
            }
        }
    };

    /**
     * finish() takes the intro off the back stack, so Back from MainActivity does not return here.
     */
    private void launchMain() {
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    private boolean hasSelection() {
        return animalSelected || beautySelected || loveSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let the layout extend under the status and navigation bars; the window
            // flags and the insets listener set below adjust for this.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        footer = findViewById(R.id.footer);

        // Must be set before rebuildDots, which sizes its dot array from this array.
        slideLayouts = new int[]{
                R.layout.intro_slide3,
                R.layout.intro_slide1,
                R.layout.intro_slide2,
                R.layout.intro_slide4
        };

        rebuildDots(0);// adding bottom dots

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Makes the navigation bar translucent and the status bar fully transparent, so the
            // pages show through both bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(Color.TRANSPARENT);

            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.content),
                    new IntroInsetsListener(this));
        }

        pagerAdapter = new IntroPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(listener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMain();
            }
        });
        // Skip is hidden, so the intro is only left through Next on the last page.
        skipButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is the next index. For example, on page 1 the target is 2, which is
                // refused while no category is chosen. On page 3 the target is 4, which equals the
                // page count, so MainActivity is opened instead.
                int current = viewPager.getCurrentItem() + 1;
                if (current < slideLayouts.length) {

                    if (current == 2 && !hasSelection()) {
                        UiHelper.showToast(getApplicationContext(), getString(R.string.at_least_one), true,true,false);
                    } else {
                        viewPager.setCurrentItem(current);
                    }
                } else {
                    launchMain();
                }
            }
        });
    }

    private void updateDots(int i) {
        rebuildDots(i);
    }

    /**
     * Removes and recreates every dot on each call. Both colour arrays are indexed by the selected
     * page, so each needs at least as many entries as there are pages. For page 2, every dot takes
     * colorsInactive[2] and then dot 2 is recoloured with colorsActive[2].
     */
    private void rebuildDots(int i) {
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        TextView[] dots = new TextView[slideLayouts.length];

        dotsLayout.removeAllViews();
        for (int d = 0; d < dots.length; d++) {
            dots[d] = new TextView(this);

            dots[d].setText(Html.fromHtml("&#8226;"));
            dots[d].setTextSize(35);
            dots[d].setTextColor(colorsInactive[i]);
            dotsLayout.addView(dots[d]);
        }

        // Guards the highlight when there are no pages; with pages, i is always a valid page
        // index.
        if (dots.length > 0)
            dots[i].setTextColor(colorsActive[i]);
    }

    public class IntroPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            if (position == 1) {
                setupCat(view);
            } else if (position == 2) {
                setupDownload(view);
            } else if (position == 3) {
                // Saves only when the selection changed since the last save and is not empty. Page
                // 3 may already be built while page 2 shows, so the save can happen before the
                // user reaches it.
                if (categoriesChanged && hasSelection()) {
                    // category slots are found by the position of their value in this table
                    byte[] order = {1, 2, 24, 8, 85, 25, 26, 9, 7, 4, 22, 3, 5};
                    // Of the 13 slots, four take their values from the flags (love fills two of
                    // them) and the other nine are listed in alwaysOn and set true. Together they
                    // cover every value in order.
                    boolean[] categories = new boolean[13];
                    categories[ArraysKt.indexOf(order, (byte) 8)] = loveSelected;
                    categories[ArraysKt.indexOf(order, (byte) 24)] = loveSelected;
                    categories[ArraysKt.indexOf(order, (byte) 7)] = beautySelected;
                    categories[ArraysKt.indexOf(order, (byte) 26)] = animalSelected;
                    int[] alwaysOn = {ArraysKt.indexOf(order, (byte) 2), ArraysKt.indexOf(order, (byte) 1), ArraysKt.indexOf(order, (byte) 85),
                            ArraysKt.indexOf(order, (byte) 9), ArraysKt.indexOf(order, (byte) 3), ArraysKt.indexOf(order, (byte) 5),
                            ArraysKt.indexOf(order, (byte) 22), ArraysKt.indexOf(order, (byte) 4), ArraysKt.indexOf(order, (byte) 25)};
                    for (int j = 0; j < 9; j++) {
                        categories[alwaysOn[j]] = true;
                    }
                    // Mode 0 opens the "cats" preferences file as private to the app.
                    CategoryPrefs.saveCategories(IntroActivity.this,
                            getSharedPreferences("cats", 0), true, categories);
                    categoriesChanged = false;
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page view is also the key object returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removing the view discards the page's widgets; the activity fields keep its state
            // for the next inflation.
            container.removeView(view);
        }
    }

    /**
     * Restores each icon from its flag first, because the page may be re-created after the user
     * already chose.
     */
    public void setupCat(View view) {
        final SwitchIconView si_intro_animal = view.findViewById(R.id.si_intro_animal);
        final SwitchIconView si_intro_love = view.findViewById(R.id.si_intro_love);
        final SwitchIconView si_intro_beauty = view.findViewById(R.id.si_intro_beauty);

        si_intro_animal.setIconEnabled(animalSelected);
        si_intro_beauty.setIconEnabled(beautySelected);
        si_intro_love.setIconEnabled(loveSelected);

        si_intro_animal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                si_intro_animal.switchState(true);
                // The flag is read back from the view after toggling, so it always matches what
                // the icon shows.
                animalSelected = si_intro_animal.isIconEnabled();
                categoriesChanged = true;
            }
        });

        si_intro_beauty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                si_intro_beauty.switchState(true);
                beautySelected = si_intro_beauty.isIconEnabled();
                categoriesChanged = true;
            }
        });

        si_intro_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                si_intro_love.switchState(true);
                loveSelected = si_intro_love.isIconEnabled();
                categoriesChanged = true;
            }
        });

    }

    public void setupDownload(View view) {
        final SwitchCompat sc_intro_dl = view.findViewById(R.id.sc_intro_dl);
        final SwitchCompat sc_intro_ap = view.findViewById(R.id.sc_intro_ap);

        // These are restored before the listeners are attached, so the restore itself never calls
        // applySetting.
        sc_intro_dl.setChecked(dlEnabled);
        sc_intro_ap.setChecked(apEnabled);

        RoundLinearLayout ll_intro_ap = view.findViewById(R.id.ll_intro_ap);
        RoundLinearLayout ll_intro_dl = view.findViewById(R.id.ll_intro_dl);

        // Both rows get the same background colour resource before their click listeners are
        // attached.
        ll_intro_ap.setColorRes(R.color.transparent_intro);
        ll_intro_dl.setColorRes(R.color.transparent_intro);

        ll_intro_dl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles its switch, which fires that switch's change listener
                // below, just as a direct tap on the switch does.
                sc_intro_dl.setChecked(!sc_intro_dl.isChecked());
            }
        });
        ll_intro_ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sc_intro_ap.setChecked(!sc_intro_ap.isChecked());
            }
        });

        sc_intro_dl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the new state for later re-inflation and applies it at once with code 5;
                // the other switch uses code 4.
                dlEnabled = b;
                SettingActivity.applySetting(IntroActivity.this, b, 5);
            }
        });
        sc_intro_ap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                apEnabled = b;
                SettingActivity.applySetting(IntroActivity.this, b, 4);
            }
        });
    }

}
