/*
 * Edits a text sticker: the user types into an EditText inside a capture layout and styles it
 * through font, color, background, opacity and shadow tabs. Each tab click calls updateTabColors
 * to highlight its button and showGridLayout to show its panel. Colors are loaded into static
 * arrays before the color grids are built, because those grids are skipped when the arrays are
 * null. Done renders the capture layout into a bitmap. It then adds the bitmap as a sticker to the
 * static stickerView of the editor chosen by editorType in the incoming EditIntentData, and
 * finishes.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.StickerView.StickerDrawable;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.BannerHelper;

import heart.photo.editor.adapter.FontAdapter;
import heart.photo.editor.adapter.TextColorAdapter;
import app.common.data.model.EditIntentData;

import java.io.IOException;

public class Heart_TextEditAct extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout fontButton, colorButton, bgButton,opacityButton, shadowButton;
    private LinearLayout gridFontLayout, gridColorLayout, gridBgLayout, gridOpacityLayout, gridShadowLayout, screenshotLayout;
    private ImageView fontIcon, colorIcon, bgIcon,opacityIcon, shadowIcon, backIcon;
    private TextView fontLabel, colorLabel, bgLabel, opacityLabel, shadowLabel;
    private CardView doneCard;
    private GridView fontGrid, colorGrid, bgGrid;
    private EditText textEditor;
    /**
     * Static, holding the most recent capture; each successful Done overwrites it.
     */
    public static Bitmap capturedBitmap;
    private SeekBar opacitySeekBar;
    /**
     * Shadow toggle state, false until the shadow tab is first clicked.
     */
    boolean shadowEnabled;
    /**
     * Full asset paths under "fonts/"; each index matches the font grid position used in the click
     * handler.
     */
    String[] fontFiles;
    /**
     * Static and refilled by loadColors on every initViews; click handlers index them directly by
     * grid position.
     */
    public static int[] textColors, bgColors;
    /**
     * Last progress reported by the opacity bar.
     */
    int opacity;


    /**
     * Does nothing when no view has focus, since there is no window token to pass.
     */
    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Binds every view, loads colors, makes the font tab active, then builds the three grids.
     */
    private void initViews() {
        backIcon = findViewById(R.id.img_txt_edit_Back);
        doneCard = findViewById(R.id.crd_txt_done);

        fontButton = findViewById(R.id.lin_ET_Font);
        fontIcon = findViewById(R.id.img_ET_font);
        fontLabel = findViewById(R.id.txt_ET_font);

        colorButton = findViewById(R.id.lin_ET_Color);
        colorIcon = findViewById(R.id.img_ET_Color);
        colorLabel = findViewById(R.id.txt_ET_Color);

        shadowButton = findViewById(R.id.lin_ET_Shadow);
        shadowIcon = findViewById(R.id.img_ET_Shadow);
        shadowLabel = findViewById(R.id.txt_ET_Shadow);

        bgButton = findViewById(R.id.lin_ET_Bg);
        bgIcon = findViewById(R.id.img_ET_Bg);
        bgLabel = findViewById(R.id.txt_ET_Bg);

        opacityButton = findViewById(R.id.lin_ET_Opacity);
        opacityIcon = findViewById(R.id.img_ET_Opacity);
        opacityLabel = findViewById(R.id.txt_ET_Opacity);

        textEditor = findViewById(R.id.edt_filter_text);
        screenshotLayout = findViewById(R.id.ll_screenshort);

        opacitySeekBar = findViewById(R.id.seekBarOpacity);
        // This is set before the listener is attached, so it does not reach the listener, and
        // opacity keeps its default 0 until the bar moves.
        opacitySeekBar.setProgress(255);
        opacitySeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is the fraction of the bar's max; for example, 128 of 255 gives about
                // 0.50. View alpha also fades the EditText's background.
                textEditor.setAlpha(((float) progress / seekBar.getMax()));
                opacity = progress;
            }
        });

        gridFontLayout = findViewById(R.id.lin_ET_GridFont);
        gridColorLayout = findViewById(R.id.lin_ET_GridTextColor);
        gridBgLayout = findViewById(R.id.lin_ET_GridTextBg);
        gridOpacityLayout = findViewById(R.id.lin_ET_GridTextOpacity);
        gridShadowLayout = findViewById(R.id.lin_ET_GridTextShodow);

        fontGrid = findViewById(R.id.gridFont);
        colorGrid = findViewById(R.id.gridTextColor);
        bgGrid = findViewById(R.id.gridTextBg);

        // Must run before setupTextColorGrid and setupBgColorGrid, which skip their grids when the
        // arrays are null.
        loadColors();
        // Starts with the font tab highlighted, matching updateTabColors(fontIcon, fontLabel) but
        // without resetting the other tabs.
        fontIcon.setColorFilter(getResources().getColor(R.color.transparent));
        fontLabel.setTextColor(getResources().getColor(R.color.black));
        showGridLayout(gridFontLayout);

        backIcon.setOnClickListener(this);
        doneCard.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        shadowButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);

        setupFontGrid();
        setupTextColorGrid();
        setupBgColorGrid();
    }


    private void loadColors() {
        // Each entry is read with getColor, where 0 (fully transparent) is the fallback default.
        // The TypedArray is recycled once copied.
        TypedArray typedArray = getApplication().getResources().obtainTypedArray(R.array.textcolorarray);
        textColors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            textColors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();

        TypedArray typedArray2 = getApplication().getResources().obtainTypedArray(R.array.textcolorbgarray);
        bgColors = new int[typedArray2.length()];
        for (int i = 0; i < typedArray2.length(); i++) {
            bgColors[i] = typedArray2.getColor(i, 0);
        }
        typedArray2.recycle();
    }

    private void setupBgColorGrid() {
        if (bgColors != null) {
            bgGrid.setAdapter(new TextColorAdapter(bgColors, this));
            bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The background fills the EditText itself, which sits inside the captured
                    // layout, so it becomes part of the sticker.
                    textEditor.setBackgroundColor(bgColors[position]);
                }
            });
        }
    }

    private void setupTextColorGrid() {
        if (textColors != null) {
            colorGrid.setAdapter(new TextColorAdapter(textColors, this));
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    textEditor.setTextColor(textColors[position]);
                    // The hint takes the color too, so an empty field previews the chosen color.
                    textEditor.setHintTextColor(textColors[position]);
                }
            });
        }
    }

    private void setupFontGrid() {
        try {
            // list() returns names relative to the folder, so each is prefixed; for example
            // "a.ttf" becomes "fonts/a.ttf", the path createFromAsset needs. On IOException the
            // font grid stays without an adapter.
            this.fontFiles = getAssets().list("fonts");
            if (this.fontFiles != null) {
                for (int i = 0; i < this.fontFiles.length; i++) {
                    this.fontFiles[i] = "fonts/" + this.fontFiles[i];
                }
                fontGrid.setAdapter(new FontAdapter(this.fontFiles, this));
                fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // A new Typeface is loaded from assets on each click; nothing is cached.
                        textEditor.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[position]));
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Reset on every click; only the shadow branch can set it true, and copying it to
        // shadowEnabled makes the shadow tab a toggle.
        boolean enableShadow = false;
        // The keyboard is hidden first on every click, so panels and the capture are not covered.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.crd_txt_done:
                // If nothing has focus, a new View is used so the hide call still has a view to
                // read a token from.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = getCurrentFocus();
                if (currentFocus == null) {
                    currentFocus = new View(this);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // The length of the raw text is checked, so only truly empty text is rejected;
                // spaces alone pass.
                if (textEditor.getText().toString().length() == 0) {
                    Toast.makeText(this, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The cursor is hidden first so it is not drawn into the captured bitmap.
                    textEditor.setCursorVisible(false);
                    capturedBitmap = captureView(screenshotLayout);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), capturedBitmap);
                    // editorType selects the target: 0 single image, 1 multi image, 2 video, 3
                    // photo editing. Any other value adds nothing but still finishes.
                    int editorType = ((EditIntentData) getIntent().getSerializableExtra("mIntentData")).getEditorType();
                    if (editorType == 0) {
                        // This adds to another activity's static stickerView, so that editor must
                        // already have set it; the second argument 1 is passed as is.
                        Heart_SingleImageEditAct.stickerView.addSticker(new StickerDrawable(bitmapDrawable), 1);
                    } else if (editorType == 1) {
                        Heart_MultiImageEditAct.stickerView.addSticker(new StickerDrawable(bitmapDrawable), 1);
                    } else if (editorType == 2) {
                        Heart_VideoEditAct.stickerView.addSticker(new StickerDrawable(bitmapDrawable), 1);
                    } else if (editorType == 3) {
                        Heart_PhotoEditingAct.stickerView.addSticker(new StickerDrawable(bitmapDrawable), 1);
                    }
                    finish();
                    return;
                }
            case R.id.img_txt_edit_Back:
                // The on-screen back icon behaves like system back and closes without adding a
                // sticker.
                onBackPressed();
                return;
            case R.id.lin_ET_Bg:
                updateTabColors(bgIcon, bgLabel);
                showGridLayout(gridBgLayout);
                return;
            case R.id.lin_ET_Color:
                updateTabColors(colorIcon, colorLabel);
                showGridLayout(gridColorLayout);
                return;
            case R.id.lin_ET_Font:
                updateTabColors(fontIcon, fontLabel);
                showGridLayout(gridFontLayout);
                return;
            // The opacity tab shows the opacity panel with its shadow sub-layout visible. The
            // shadow tab reuses the same panel but hides that sub-layout.
            case R.id.lin_ET_Opacity:
                updateTabColors(opacityIcon, opacityLabel);
                showGridLayout(gridOpacityLayout);
                gridShadowLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.lin_ET_Shadow:
                updateTabColors(shadowIcon, shadowLabel);
                showGridLayout(gridOpacityLayout);
                gridShadowLayout.setVisibility(View.GONE);
                if (shadowEnabled) {
                    // A radius of 0 removes the shadow when toggling off.
                    textEditor.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                } else {
                    // A 3 px black shadow offset 1 px left and 1 px down.
                    textEditor.setShadowLayer(3.0f, -1.0f, 1.0f, getResources().getColor(R.color.black));
                    enableShadow = true;
                }
                shadowEnabled = enableShadow;
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be inflated before BannerHelper reads the content root and before
        // initViews looks up views.
        setContentView(R.layout.heart_text_edit);
        ViewGroup parent = findViewById(android.R.id.content);
        BannerHelper.instance.applyTo(this, parent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        // ad
        AdHelper.loadNativeAd(this, findViewById(R.id.nativeAd), (UnifiedNativeAdView) this.getLayoutInflater().inflate(R.layout.custom_native_content_layout, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets all five tab icons and labels to edit_txt_clr, then highlights only the given pair,
     * so exactly one tab looks active.
     */
    private void updateTabColors(ImageView icon, TextView textView) {
        fontIcon.setColorFilter(getResources().getColor(R.color.edit_txt_clr));
        fontLabel.setTextColor(getResources().getColor(R.color.edit_txt_clr));
        colorIcon.setColorFilter(getResources().getColor(R.color.edit_txt_clr));
        colorLabel.setTextColor(getResources().getColor(R.color.edit_txt_clr));
        shadowIcon.setColorFilter(getResources().getColor(R.color.edit_txt_clr));
        shadowLabel.setTextColor(getResources().getColor(R.color.edit_txt_clr));
        bgIcon.setColorFilter(getResources().getColor(R.color.edit_txt_clr));
        bgLabel.setTextColor(getResources().getColor(R.color.edit_txt_clr));
        opacityIcon.setColorFilter(getResources().getColor(R.color.edit_txt_clr));
        opacityLabel.setTextColor(getResources().getColor(R.color.edit_txt_clr));

        icon.setColorFilter(getResources().getColor(R.color.transparent));
        textView.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Hides the four main panels and shows one; gridShadowLayout is not in this set and is handled
     * by the callers.
     */
    private void showGridLayout(LinearLayout gridLayout) {
        gridFontLayout.setVisibility(View.GONE);
        gridColorLayout.setVisibility(View.GONE);
        gridBgLayout.setVisibility(View.GONE);
        gridOpacityLayout.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyboard, then draws the view at its current laid-out size. The view must have
     * non-zero width and height, because createBitmap rejects zero dimensions.
     */
    public Bitmap captureView(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(this);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas over an ARGB_8888 bitmap renders the view and its children at 1:1
        // and keeps transparency where nothing is painted.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
