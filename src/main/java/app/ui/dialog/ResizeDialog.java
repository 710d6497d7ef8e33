/*
 * Dialog of controls for size, angle, alignment, width, height and font, each forwarding every
 * change at once to a callback supplied by the caller. The Companion's create clamps size and
 * angle and copies the other arguments into fields. onViewCreated then sets up each control from
 * those fields: it hides a control when its callback is missing or its value is -1, and wires a
 * listener otherwise. Seek bars dim the dialog container while dragged. The font button opens a
 * FontPickerDialog that sends the chosen typeface straight to fontListener, and this dialog keeps
 * no record of it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.talribex.instaclip.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import lib.kingja.switchbutton.SwitchMultiButton;

public final class ResizeDialog extends BaseDialogFragment {
    public String fontName;
    public View contentView;
    public ArrayList<Typeface> typefaces;
    /**
     * create limits sizeValue to 0–38 and reduces angleValue modulo 360. widthValue, heightValue
     * and gravityValue are taken as given, with -1 meaning the matching control is hidden.
     */
    public int sizeValue;
    public int gravityValue;
    public int widthValue;
    public int heightValue;
    public int angleValue;
    public Function1<? super Integer, Unit> sizeListener;
    public Function1<? super Integer, Unit> gravityListener;
    public Function1<? super Integer, Unit> alignmentListener;
    public Function1<? super Integer, Unit> widthListener;
    public Function1<? super Integer, Unit> heightListener;
    public Function1<? super Typeface, Unit> fontListener;
    /**
     * Static holder for create, shaped like a Kotlin companion object. The class's static create
     * delegates to it.
     */
    public static final ResizeDialog.Companion Companion;

    static {
        Companion = new ResizeDialog.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so only the layout's own background
                // is drawn. onStart runs after the dialog and its window exist.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every control is looked up unconditionally, so each id must exist in dialog_meme_resize
        // or the later calls on it throw.
        SeekBar sizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBarSize);
        AppCompatSeekBar gravitySeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBarGravity);
        AppCompatSeekBar widthSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBarWidth);
        AppCompatSeekBar heightSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekBarHeight);
        SwitchMultiButton sbGravity = (SwitchMultiButton) view.findViewById(R.id.sbGravity);
        View btnFontSelection = view.findViewById(R.id.btnFontSelection);
        int themeColor = ContextCompat.getColor(view.getContext(), R.color.colorAccent2);
        this.contentView = view.findViewById(R.id.container);
        // The size bar runs 0–38, the same range create clamps to. The angle bar runs 0–360, one
        // step per degree.
        sizeSeekBar.setMax(38);
        gravitySeekBar.setMax(360);
        // Progress is set before any change listener is attached, so the initial values are not
        // reported back to the callbacks.
        sizeSeekBar.setProgress(this.sizeValue);
        gravitySeekBar.setProgress(this.angleValue);
        sizeSeekBar.getProgressDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // fromUser is ignored, so every progress change, whether by touch or by code, is
            // reported.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Function1 listener = ResizeDialog.this.sizeListener;
                if (listener != null) {
                    listener.invoke(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The container fades to 20% opacity while a thumb is held and returns to full
                // opacity on release.
                ResizeDialog.this.contentView.setAlpha(0.2F);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ResizeDialog.this.contentView.setAlpha(1.0F);
            }
        });
        gravitySeekBar.getProgressDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        // This bar edits the angle: it starts from angleValue and reports 0–360 to
        // gravityListener.
        gravitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Function1 listener = ResizeDialog.this.gravityListener;
                if (listener != null) {
                    listener.invoke(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                ResizeDialog.this.contentView.setAlpha(0.2F);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                ResizeDialog.this.contentView.setAlpha(1.0F);
            }
        });
        // The height bar needs both a callback and a value other than -1. When shown it runs
        // 0–100; otherwise the bar and its label are gone.
        if (this.heightListener != null && this.heightValue != -1) {
            heightSeekBar.setMax(100);
            heightSeekBar.getProgressDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            heightSeekBar.setProgress(this.heightValue);
            heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Function1 listener = ResizeDialog.this.heightListener;
                    if (listener != null) {
                        listener.invoke(progress);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    ResizeDialog.this.contentView.setAlpha(0.2F);
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    ResizeDialog.this.contentView.setAlpha(1.0F);
                }
            });
        } else {
            heightSeekBar.setVisibility(View.GONE);
            View heightLabel = view.findViewById(R.id.tvHeight);
            heightLabel.setVisibility(View.GONE);
        }

        // Width follows the same rule as height: it is shown, running 0–100, only with a callback
        // and a value other than -1.
        if (this.widthListener != null && this.widthValue != -1) {
            widthSeekBar.setMax(100);
            widthSeekBar.setProgress(this.widthValue);
            widthSeekBar.getProgressDrawable().setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Function1 listener = ResizeDialog.this.widthListener;
                    if (listener != null) {
                        listener.invoke(progress);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    ResizeDialog.this.contentView.setAlpha(0.2F);
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    ResizeDialog.this.contentView.setAlpha(1.0F);
                }
            });
        } else {
            widthSeekBar.setVisibility(View.GONE);
            View widthLabel = view.findViewById(R.id.tvWidth);
            widthLabel.setVisibility(8);
        }

        if (this.alignmentListener != null && this.gravityValue != -1) {
            // gravityValue is used as a tab index here, while the callback below receives a
            // Gravity constant, so the value passed in and the value reported differ: tab 2 comes
            // back as 5.
            sbGravity.setSelectedTab(this.gravityValue);
            sbGravity.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
                public final void onSwitch(int i, String text) {
                    Function1<? super Integer, Unit> data = ResizeDialog.this.alignmentListener;
                    if (data != null) {
                        // Tabs map to Gravity.LEFT, CENTER_HORIZONTAL and RIGHT
                        int alignment;
                        switch (i) {
                            case 0:
                                alignment = 3;
                                break;
                            case 1:
                                alignment = 1;
                                break;
                            // Any tab beyond index 1 is treated as right-aligned.
                            default:
                                alignment = 5;
                        }

                        data.invoke(alignment);
                    }
                }
            });
        } else {
            sbGravity.setVisibility(View.GONE);
            View gravityLabel = view.findViewById(R.id.tvGravity);
            gravityLabel.setVisibility(8);
        }

        if (this.fontListener != null) {
            ArrayList<Typeface> list = this.typefaces;
            // The font button is shown only with a callback and at least one typeface; otherwise
            // the code falls through to hide it.
            if (list != null && list.size() > 0) {
                btnFontSelection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clicked) {
                        String fontName = ResizeDialog.this.fontName;
                        // Without a font name, the picker rows show the R.string.font text
                        // instead.
                        if (fontName == null) {
                            fontName = ResizeDialog.this.getString(R.string.font);
                        }

                        ArrayList<Typeface> typefaces = ResizeDialog.this.typefaces;
                        Function1<? super Typeface, Unit> fontListener = ResizeDialog.this.fontListener;
                        FontPickerDialog fontPickerDialog = new FontPickerDialog();
                        Bundle arguments = new Bundle();
                        arguments.putString("ATX", fontName);
                        fontPickerDialog.setArguments(arguments);
                        // The picker gets the same list and callback objects, so a choice there
                        // reaches fontListener directly. FontPickerDialog reads both in its
                        // onViewCreated, which is why they are set before show.
                        fontPickerDialog.typefaces = typefaces;
                        fontPickerDialog.fontListener = fontListener;
                        fontPickerDialog.show(ResizeDialog.this.getFragmentManager(), "");
                    }
                });
                // Returning here skips the hide below.
                return;
            }
        }
        btnFontSelection.setVisibility(View.GONE);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle data) {
        return inflater.inflate(R.layout.dialog_meme_resize, group, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** Companion.create under the name Kotlin callers reach (ResizeDialog.create). */
    public static ResizeDialog create(int size, int angle, int gravity, int width, int height, ArrayList<Typeface> typefaces,
                                      String fontName, Function1<? super Integer, Unit> sizeListener,
                                      Function1<? super Integer, Unit> gravityListener, Function1<? super Integer, Unit> alignmentListener,
                                      Function1<? super Integer, Unit> heightListener, Function1<? super Integer, Unit> widthListener,
                                      Function1<? super Typeface, Unit> fontListener) {
        return Companion.create(size, angle, gravity, width, height, typefaces, fontName, sizeListener,
                gravityListener, alignmentListener, heightListener, widthListener, fontListener);
    }

    public static final class Companion {
        /**
         * The argument is unused, and ResizeDialog's static block passes null.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        }

        public final ResizeDialog create(int size, int angle, int gravity, int width, int height, ArrayList<Typeface> typefaces,
                                         String fontName, Function1<? super Integer, Unit> sizeListener,
                                         Function1<? super Integer, Unit> gravityListener, Function1<? super Integer, Unit> alignmentListener,
                                         Function1<? super Integer, Unit> heightListener, Function1<? super Integer, Unit> widthListener,
                                         Function1<? super Typeface, Unit> fontListener) {
            ResizeDialog resizeDialog = new ResizeDialog();
            resizeDialog.sizeListener = sizeListener;
            resizeDialog.gravityListener = gravityListener;
            // Out-of-range sizes reset to 0, not to the nearest bound: 45 becomes 0, -3 becomes 0,
            // and 20 stays 20.
            resizeDialog.sizeValue = size > 38 ? 0 : (size < 0 ? 0 : size);
            // The sign is dropped and the result reduced modulo 360, so -370 becomes 370 and then
            // 10, and 360 becomes 0. Negating Integer.MIN_VALUE overflows back to itself, so that
            // one input ends as -128.
            resizeDialog.angleValue = angle < 0 ? -angle : angle;
            resizeDialog.angleValue %= 360;
            resizeDialog.gravityValue = gravity;
            resizeDialog.alignmentListener = alignmentListener;
            resizeDialog.heightListener = heightListener;
            resizeDialog.widthListener = widthListener;
            // Width, height and gravity are stored unchecked, and -1 hides the matching control in
            // onViewCreated.
            resizeDialog.heightValue = height;
            resizeDialog.widthValue = width;
            resizeDialog.fontListener = fontListener;
            resizeDialog.fontName = fontName;
            resizeDialog.typefaces = typefaces;
            return resizeDialog;
        }
    }
}
