/*
 * Hosts the app's three screens (recording, file list and settings) as TabHost tabs, with a custom
 * bar of three views that the user taps to switch. onCreate wires the bar and then checks a stored
 * agreement flag. If the flag is set, it builds the tabs at once. If not, it shows a
 * non-cancelable agreement dialog: confirm saves the flag and builds the tabs, and cancel closes
 * the activity. currentTab is the index shared by the TabHost and the bar's selected state, and
 * onClick and switchToFileTab always update both. A static reference to the live instance lets
 * other screens call switchToFileTab.
 */
package com.tortelix.recorder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tortelix.recorder.R;
import com.tortelix.recorder.openudid.OpenUdidManager;
import com.tortelix.recorder.util.AppUtils;
import com.tortelix.recorder.util.SignatureVerifier;
import com.githang.statusbar.StatusBarCompat;

public class MainTabActivity extends TabActivity implements View.OnClickListener {

    /**
     * Private preference file that holds the agreement flag, read in onCreate and written by the
     * dialog's confirm button.
     */
    protected SharedPreferences prefs;
    private boolean agreed;
    
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no tab screen is
     * alive and callers must check for null.
     */
    private static MainTabActivity instance;
    public static MainTabActivity getInstance() {
        return instance;
    }
    
    private View recorderTab;
    private View fileTab;
    private View moreTab;
    private TabHost tabHost;
    
    private Context context;
    
    /**
     * Index of the shown tab: 0 recorder, 1 file list, 2 settings. This matches the order in which
     * setupTabs adds the tabs and the cases in updateTabSelection.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.gray_title));
        prefs = getSharedPreferences("xml_recorder",MODE_PRIVATE);
        agreed = prefs.getBoolean("key_is_agreement", false);
        if (!SignatureVerifier.verifySignature(this, getPackageName())) {
            finish();
        }
        instance = this;
        context = this;
        
        // The bar is wired for both branches below, while tab content is added only later by
        // setupTabs.
        initTabs();

        initHook();

        OpenUdidManager.init(context);

        if (!agreed) {
            showAgreementDialog();
        } else {
            setupTabs();
        }

    }
    
    private void initHook() {
    }

    private void initTabs() {
        tabHost = this.getTabHost();

        recorderTab = findViewById(R.id.rl_tab_one);
        fileTab = findViewById(R.id.rl_tab_two);
        moreTab = findViewById(R.id.rl_tab_three);

        ((TextView) recorderTab.findViewById(R.id.tv_tab_txt)).setText(R.string.recorder_tab_txt);
        ((TextView) fileTab.findViewById(R.id.tv_tab_txt)).setText(R.string.file_tab_txt);
        ((TextView) moreTab.findViewById(R.id.tv_tab_txt)).setText(R.string.more_tab_txt);

        recorderTab.setOnClickListener(this);
        fileTab.setOnClickListener(this);
        moreTab.setOnClickListener(this);

        // Marks the recorder view as selected, since currentTab starts at 0.
        updateTabSelection(currentTab);
    }
    
    private void setupTabs() {

        // Each intent launches its activity as the content of one tab. The first argument becomes
        // the TabSpec tag and the string resource becomes the indicator text.
        addTab("recorder", R.string.recorder_tab_txt, new Intent(this, RecordSoundActivity.class));
        addTab("file", R.string.file_tab_txt, new Intent(this, RecorderFileActivity.class));
        addTab("more", R.string.more_tab_txt, new Intent(this, SettingActivity.class));

        // On the first build currentTab is 0, so the recorder tab is shown.
        tabHost.setCurrentTab(currentTab);
    }
    
    /**
     * Selects exactly one bar view; any index other than 0, 1 or 2 changes nothing.
     */
    private void updateTabSelection(int index) {
        if (index == 0) {
            recorderTab.setSelected(true);
            fileTab.setSelected(false);
            moreTab.setSelected(false);
            
        } else if (index == 1) {
            recorderTab.setSelected(false);
            fileTab.setSelected(true);
            moreTab.setSelected(false);
        } else if (index == 2) {
            recorderTab.setSelected(false);
            fileTab.setSelected(false);
            moreTab.setSelected(true);
        }
    }
    
    private void addTab(String labelId, int titleId, Intent intent) {
        addTabWithView(labelId, getResources().getString(titleId), intent);
    }
    
    private void addTabWithView(String labelId, String title, Intent intent) {
        // Each tab gets its own indicator view, inflated from tab_item with no parent.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        TextView textView = view.findViewById(R.id.tv_tab_txt);
        textView.setText(title);

        TabHost.TabSpec spec = tabHost.newTabSpec(labelId).setIndicator(view).setContent(intent);
        tabHost.addTab(spec);
    }

    private void showAgreementDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        builder.setView(view);
        // Back presses and taps outside do not dismiss the dialog, so the user must tap confirm or
        // cancel.
        builder.setCancelable(false);
        Dialog dialog = builder.create();

        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvContent = view.findViewById(R.id.tv_content);

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(getResources().getString(R.string.user_agreement_txt));
        final ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_url", "http://rules.example/rule_ys.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(context.getResources().getColor(R.color.green));
            }
        };
        final ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("intent_url", "http://rules.example/rule_yh.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                ds.setColor(context.getResources().getColor(R.color.green));
            }
        };
        // The clickable ranges are counted back from the end of the agreement text. privacySpan
        // covers the six characters from length-26 to length-20, and agreementSpan the six from
        // length-33 to length-27. For a 46-character text that is 20 to 26 and 13 to 19. Changing
        // the end of that string resource moves the links.
        span.setSpan(privacySpan, span.length() - 26, span.length() - 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(agreementSpan, span.length() - 33, span.length() - 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps inside the TextView.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(span);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the flag is stored before the tabs are built
                // and later launches skip the dialog.
                agreed = true;
                prefs.edit().putBoolean("key_is_agreement", agreed).commit();
                dialog.dismiss();
                setupTabs();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes this activity without building any tabs.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
    
    public void switchToFileTab() {

        // Moves to the file tab from outside this activity, keeping the bar selection in step.
        currentTab = 1;
        tabHost.setCurrentTab(1);
        updateTabSelection(currentTab);
        
        // The file screen's instance is null until that screen exists, and refresh is skipped in
        // that case.
        if (RecorderFileActivity.getInstance() != null){
            RecorderFileActivity.getInstance().refresh();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tab_one:
                // A tap on the tab already shown returns early. Otherwise the index, the TabHost
                // and the bar selection are updated together, and the other two cases follow the
                // same pattern.
                if (currentTab == 0) {
                    return;
                }

                currentTab = 0;

                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);

                break;

            case R.id.rl_tab_two:
                if (currentTab == 1) {
                    return;
                }

                currentTab = 1;
                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);
                break;

            case R.id.rl_tab_three:
                if (currentTab == 2) {
                    return;
                }

                currentTab = 2;
                tabHost.setCurrentTab(currentTab);
                updateTabSelection(currentTab);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance does not return a destroyed activity.
        instance = null;
    }
}
