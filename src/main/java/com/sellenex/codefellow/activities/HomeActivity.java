/*
 * Runs the main code editor screen. It sets up a CodeView with a theme, completion, indentation,
 * bracket pairing, comment markers, undo/redo and a cursor-position readout, and keeps the
 * spinner's language, its judge id and the editor language in step. Each text change is copied
 * into a RecentCodef and saved locally, and also to the cloud once a cloud wrapper exists. On
 * start the editor is filled from a record in the launching intent, from the signed-in user's
 * local record, or from default code. The menu sends the code off for execution or processing, and
 * the client callbacks post back to the main thread to fill one of two output panels.
 */
package com.sellenex.codefellow.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.amrdeveloper.codeview.Code;
import com.amrdeveloper.codeview.CodeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.skydoves.powermenu.OnDismissedListener;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.OnSpinnerOutsideTouchListener;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.sellenex.codefellow.R;
import com.sellenex.codefellow.hms_db_wrappers.RecentCodefWrapperHms;
import com.sellenex.codefellow.hms_models.MyRecentCodef;
import com.sellenex.codefellow.models.RecentCodef;
import com.sellenex.codefellow.nyuwani_views.UpcodeWebViewSyntaxHighlighter;
import com.sellenex.codefellow.plugin.CommentManager;
import com.sellenex.codefellow.plugin.SourcePositionListener;
import com.sellenex.codefellow.plugin.UndoRedoManager;
import com.sellenex.codefellow.syntax.LanguageName;
import com.sellenex.codefellow.syntax.ThemeName;

import adapters.CompletionAdapter;
import callbacks.AnonymousLoginCallback;
import callbacks.HmsLanguagesCallback;
import callbacks.JudgeCallback;
import callbacks.LanguageDetectionCallback;
import callbacks.MenuOptionsCallback;
import callbacks.RecentCodefCallback;
import callbacks.TokenCallback;
import app.client.CustomJudgeClient;
import app.client.HmsAnonymousLogin;
import app.client.HmsLanguageDetector;
import app.client.HmsRestClient;
import app.client.JudgeClient;
import app.client.MenuOptionsClient;
import constants.ApiEndpoints;
import database.RecentCodefDbHandler;
import language.LanguageManager;
import utils.CodeUtils;
import utils.LanguageMaps;
import utils.LanguageUtils;
import utils.Logger;
import utils.OptionsMenuFactory;
import utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Each callback interface is served by one of the clients built in onCreate, which pass this
 * activity in as the receiver, so every result or error returns through the overrides near the end
 * of the class.
 */
public class HomeActivity extends AppCompatActivity implements
        JudgeCallback,
        MenuOptionsCallback,
        AnonymousLoginCallback,
        RecentCodefCallback,
        LanguageDetectionCallback,
        HmsLanguagesCallback,
        TokenCallback
{

    private static String TAG = "HomeActivity";

    /**
     * Tapping this icon opens the options menu. While a request runs, showLoadingAnim hides it and
     * shows the progress bar in its place.
     */
    private ImageView executeCodeView;
    private ImageView showMoreImgView;

    /**
     * The options menu built in onCreate. Its item listener sends the chosen position to
     * handleOptionsWhenSelected.
     */
    private PowerMenu optionsMenu;
    private final boolean useModernAutoCompleteAdapter = true;
    private CustomJudgeClient customJudgeClientHandler;
    private AppCompatButton forkCodeButt;
    /**
     * WebView that shows code returned by the processing endpoints, highlighted by
     * StringUtils.fillCodeIntoSyntaxHighlighter.
     */
    private UpcodeWebViewSyntaxHighlighter upcodeWebViewSyntaxHighlighter;

    private CodeView codeView;

    private RecentCodefDbHandler theHandlerRecentCodefDb;

    private JudgeClient theJudgeClientHandler;
    /**
     * Judge id of the selected language. The spinner listener and a restored record change it.
     * -1 means unresolved, and handleOptionsWhenSelected then resolves it from the spinner's
     * current entry before use.
     */
    private int currentJudgeId = 71;

    /**
     * Two output panels: one for plain text (execution results and explanations) and one for
     * generated code. The show methods make only one of them visible at a time.
     */
    private RelativeLayout textOutputLayoutController, codeOutputLayoutController;
    private TextView outputResultTextView, outputLabelTextView, outputLabel2TextView;

    private HmsAnonymousLogin lazyAuthServiceHandler;

    private MenuOptionsClient theMenuOptionsClientHandler;

    private RecentCodefWrapperHms hmsRecentCodefWrapper;

    /**
     * Id under which recent-code records are saved and loaded. It starts as "temporary" and is
     * replaced by the user's uid in onResume or after an anonymous login succeeds.
     */
    private String Temp_User_Id = "temporary";

    /**
     * Handler on the main looper, created in onCreate. Client callbacks post their UI work through
     * it so views are touched on the main thread whatever thread delivers the result.
     */
    private Handler mHandler = null;

    /**
     * These listeners are final fields built in the constructor, before onCreate runs. They read
     * fields such as optionsMenu that are only set in onCreate, so they must not fire earlier.
     */
    private final OnMenuItemClickListener<PowerMenuItem> onHamburgerItemClickListener;

    private final OnDismissedListener onHamburgerMenuDismissedListener;

    private final OnMenuItemClickListener<PowerMenuItem> onProfileItemClickListener;




    private PowerSpinnerView languageSpinner;
    private ImageView langImageView;
    private TextView languageNameText;


    /**
     * Gate used by the hamburger item listener. It starts true, so the first item click only
     * clears it and runs nothing.
     */
    private boolean isFirstTimeOptionsClick = true;

    private LanguageMaps mLangMaps;

    private AppCompatButton closeOutputButton, closeOutputButton2;


    private LanguageName currentLanguage = LanguageName.PYTHON;
    private ThemeName currentTheme = ThemeName.FIVE_COLOR;
    private LanguageManager languageManager;
    private UndoRedoManager undoRedoManager;
    private TextView sourcePositionText;
    private CommentManager commentManager;

    private ImageView undoImgView, redoImgView;

    private ProgressBar progressBar;
    /**
     * Mirrors whether showLoadingAnim last showed the progress bar (true) or the execute icon
     * (false).
     */
    private boolean isLoadingSpinnerLoading = false;

    /**
     * Code from the last code-returning request. The fork button copies it into the editor.
     */
    private String currentlyGeneratedCode = "";

    private HmsLanguageDetector hmsMachineLearningClient;
    private HmsRestClient mHmsRestClient;

    /**
     * Record read from the launching intent in onCreate, or null when the activity was opened
     * without one.
     */
    private RecentCodef tempCloudCodef = null;
    /**
     * Set in onCreate when the intent carried a record. onResume reads it once and clears it, so
     * the first resume does not overwrite the restored code with the local record.
     */
    private boolean isDataSetFromCloudDB = false;

    private String detectedLanguage = null;

    public HomeActivity()
    {
        onHamburgerItemClickListener = new OnMenuItemClickListener<PowerMenuItem>()
        {
            @Override
            public void onItemClick(int position, PowerMenuItem item)
            {
                // the first item click is ignored
                if (isFirstTimeOptionsClick)
                {
                    isFirstTimeOptionsClick = false;
                    return;
                }
                // Only clicks after the first reach this point. They show the spinner first, and
                // the request callbacks or the empty-code check in handleOptionsWhenSelected hide
                // it again.
                showLoadingAnim(true);
                Logger.printd(TAG, "" + position);

                optionsMenu.setSelectedPosition(position);
                handleOptionsWhenSelected(position);
            }
        };

        onHamburgerMenuDismissedListener = () -> Log.d("Test", "onDismissed hamburger menu");

        onProfileItemClickListener = new OnMenuItemClickListener<PowerMenuItem>()
        {
            @Override
            public void onItemClick(int position, PowerMenuItem item)
            {
                Toast.makeText(getBaseContext(), item.title, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Maps a spinner position to a LanguageName and reconfigures the editor only if the language
     * actually changed. The theme, name label, completion list, indentation rules and comment
     * markers all depend on currentLanguage, so they are refreshed together after the field is
     * updated.
     */
    private void changeTheEditorLanguage(int pos)
    {
        LanguageName oldLang = this.currentLanguage;

        this.currentLanguage = LanguageUtils.getSelectedSpinnerLanguage(pos);

        if (this.currentLanguage != oldLang)
        {
            languageManager.applyTheme(currentLanguage, currentTheme);
            configLanguageName();
            configLanguageAutoComplete();
            configLanguageAutoIndentation();
            configCommentInfo();
        }
    }

    /**
     * Maps a menu item id to a theme. Ids that match none of the four branches leave currentTheme
     * as it was, so nothing is reapplied. The theme is applied together with the current language
     * because LanguageManager styles both at once.
     */
    private void changeTheEditorTheme(int itemID)
    {
        ThemeName oldTheme = this.currentTheme;

        if(itemID == R.id.theme_monokia)
        {
            this.currentTheme = ThemeName.MONOKAI;
        }
        else if(itemID == R.id.theme_noctics)
        {
            this.currentTheme = ThemeName.NOCTIS_WHITE;
        }
        else if(itemID == R.id.theme_five_color)
        {
            this.currentTheme = ThemeName.FIVE_COLOR;
        }
        else if(itemID == R.id.theme_orange_box)
        {
            this.currentTheme = ThemeName.ORANGE_BOX;
        }

        if (this.currentTheme != oldTheme) {
            languageManager.applyTheme(currentLanguage, currentTheme);
        }
    }


    /**
     * Must run after the output views are found in onCreate, because it sets fonts and colours on
     * the output labels, the result text and the close buttons as well as on the editor. It
     * creates languageManager, which the later config methods and configCodeViewPlugins rely on.
     */
    private void configCodeView()
    {
        this.codeView = findViewById(R.id.codeView);

        Typeface typeFace = ResourcesCompat.getFont(this, R.font.jetbrains_mono_medium);

        this.codeView.setTypeface(typeFace);
        this.outputResultTextView.setTypeface(typeFace);
        this.outputLabelTextView.setTypeface(typeFace);
        this.outputLabelTextView.setTextColor(Color.BLACK);
        this.outputLabelTextView.setTypeface(outputLabelTextView.getTypeface(), Typeface.BOLD);
        this.closeOutputButton.setTypeface(typeFace);

        this.outputLabel2TextView.setTypeface(typeFace);
        this.outputLabel2TextView.setTextColor(Color.BLACK);
        // Reuses the first label's typeface, already set to the JetBrains Mono font above, and
        // makes it bold.
        this.outputLabel2TextView.setTypeface(outputLabelTextView.getTypeface(), Typeface.BOLD);
        this.closeOutputButton2.setTypeface(typeFace);

        this.codeView.setEnableLineNumber(true);

        this.codeView.setLineNumberTextColor(Color.GRAY);
        // Line numbers are drawn in grey at size 25, and a tab is four columns wide.
        this.codeView.setLineNumberTextSize(25);

        this.codeView.setTabLength(4);

        this.codeView.setEnableAutoIndentation(true);

        this.languageManager = new LanguageManager(this, this.codeView);
        this.languageManager.applyTheme(currentLanguage, currentTheme);

        // Match Brackets and Quotes
        Map<Character, Character> pairCompleteMap = new HashMap<>();
        pairCompleteMap.put('{', '}');
        pairCompleteMap.put('[', ']');
        pairCompleteMap.put('(', ')');
        // With pair completion on, typing an opener such as '(' inserts its closer, and the
        // centre-cursor option leaves the caret between the two characters. Quotes are listed as
        // their own closers.
        pairCompleteMap.put('<', '>');
        pairCompleteMap.put('"', '"');
        pairCompleteMap.put('\'', '\'');

        this.codeView.setPairCompleteMap(pairCompleteMap);

        this.codeView.enablePairComplete(true);
        this.codeView.enablePairCompleteCenterCursor(true);

        // Language Auto Complete and Auto Indentation
        this.configLanguageAutoComplete();
        this.configLanguageAutoIndentation();
    }

    /**
     * Needs codeView and languageManager from configCodeView, and mLangMaps from onCreate, because
     * configLanguageName and configCommentInfo read them. The undo/redo manager only tracks edits
     * after connect() is called.
     */
    private void configCodeViewPlugins()
    {
        commentManager = new CommentManager(this.codeView);
        this.configCommentInfo();

        this.undoRedoManager = new UndoRedoManager(this.codeView);
        this.undoRedoManager.connect();

        this.languageNameText = findViewById(R.id.language_name_txt);
        configLanguageName();
        this.sourcePositionText = findViewById(R.id.source_position_txt);
        this.configSourcePositionListener();
    }

    private void configLanguageName()
    {
        // Uses the language enum's ordinal as the spinner adapter position. This only works while
        // the enum order matches the order of the spinner entries.
        languageNameText.setText(mLangMaps.getLangNameFromAdapaterPosition(currentLanguage.ordinal()));
    }

    private void configCommentInfo()
    {
        // The comment manager gets the current language's comment start and end markers so it can
        // comment code in that language's syntax.
        commentManager.setCommentStart(languageManager.getCommentStart(currentLanguage));
        commentManager.setCommendEnd(languageManager.getCommentEnd(currentLanguage));
    }

    /**
     * Gets the completion entries for currentLanguage and sets them on the editor as a new
     * CompletionAdapter. changeTheEditorLanguage calls this again so suggestions follow the
     * selected language.
     */
    private void configLanguageAutoComplete()
    {
        if (this.useModernAutoCompleteAdapter)
        {
            List<Code> completionItemList = languageManager.getLanguageCodeList(currentLanguage);

            CompletionAdapter completionAdapter = new CompletionAdapter(this, completionItemList);
            this.codeView.setAdapter(completionAdapter);
        }
        else
        {
            List<Code> completionItemList = languageManager.getLanguageCodeList(currentLanguage);

            CompletionAdapter completionAdapter = new CompletionAdapter(this, completionItemList);
            this.codeView.setAdapter(completionAdapter);
        }
    }

    private void configLanguageAutoIndentation()
    {
        // Sets which tokens open and close an indented block for the current language, which
        // CodeView uses for auto-indentation.
        this.codeView.setIndentationStarts(languageManager.getLanguageIndentationStarts(currentLanguage));
        this.codeView.setIndentationEnds(languageManager.getLanguageIndentationEnds(currentLanguage));
    }

    private void configSourcePositionListener()
    {
        SourcePositionListener sourcePositionListener = new SourcePositionListener(codeView);
        // The listener reports the caret position as a line and column, shown as "line:column",
        // for example "12:5".
        sourcePositionListener.setOnPositionChanged((line, column) ->
        {
            sourcePositionText.setText(line + ":" + column);
        });
    }

    /**
     * Handles an options-menu position: 0 runs the code, 1, 3, 4 and 5 send it to code-returning
     * endpoints, 2 asks for an explanation as text, and any other position is only logged. Blank
     * editor text stops the spinner and returns before anything is sent.
     */
    private void handleOptionsWhenSelected(int position)
    {
        String strCode = this.codeView.getText().toString().trim();
        if (strCode.isEmpty() || strCode.length() == 0)
        {
            showLoadingAnim(false);
            return;
        }

        if (this.currentJudgeId == -1)
        {
            // A judge id of -1 is resolved from the name of the spinner's selected entry,
            // lower-cased to match the name-to-id map, and the result is stored so later calls
            // skip this step.
            String strAdapaterLang = mLangMaps.getLangNameFromAdapaterPosition(languageSpinner.getSelectedIndex()).toLowerCase();
            this.currentJudgeId = mLangMaps.getJudgeIdFromName(strAdapaterLang);
        }
        int id = this.currentJudgeId;

        String strLang = mLangMaps.getNameFromJudgeId(id);

        Logger.printd(TAG, "id : " + id);
        Logger.printd(TAG, "strLang :: " + strLang);

        String comment = mLangMaps.getFirstLineCommentsFromJudgeId(id);
        // The processing endpoints get the trimmed code with metadata added from the language name
        // and that language's first-line comment marker. Position 0 ignores this and sends the raw
        // editor text instead.
        String processedCode = CodeUtils.addCodeMetaData(strCode, strLang, comment);
        switch (position)
        {
            case 0:
                Logger.printd(TAG, "run adapter clicked");
                sendCodeForExecution();
                break;
            case 1:
                Logger.printd(TAG, "code completion");
                // Each request is posted to the main-thread handler. The answer comes back through
                // onCodeOutputReceivedFromUpcode or onTextOutputReceivedFromUpcode, which fill the
                // matching output panel.
                mHandler.post(()->theMenuOptionsClientHandler.sendCodeForProcessingAndGetCode(processedCode, ApiEndpoints.CODEFELLOW_COMPLETION_URL));
                break;
            case 2:
                Logger.printd(TAG, "explain code");
                mHandler.post(()->theMenuOptionsClientHandler.sendCodeForProcessingAndGetText(processedCode, ApiEndpoints.CODEFELLOW_EXPLANATION_URL));
                break;
            case 3:
                Logger.printd(TAG, "fix bugs");
                mHandler.post(()->theMenuOptionsClientHandler.sendCodeForProcessingAndGetCode(processedCode, ApiEndpoints.CODEFELLOW_FIX_BUGS_URL));
                break;
            case 4:
                Logger.printd(TAG, "shorten code");
                mHandler.post(()->theMenuOptionsClientHandler.sendCodeForProcessingAndGetCode(processedCode, ApiEndpoints.CODEFELLOW_MAKE_CODE_SHORTER_URL));
                break;
            case 5:
                Logger.printd(TAG, "make code faster");
                mHandler.post(()->theMenuOptionsClientHandler.sendCodeForProcessingAndGetCode(processedCode, ApiEndpoints.CODEFELLOW_CODE_FASTER_URL));
                break;


            default:
                Logger.printd(TAG, "default");
                break;
        }
    }

    /**
     * Restores a saved record: spinner index, judge id, code, cursor at the end, icon, then editor language.
     * When called from onCreate, the text watcher is not yet attached, so setText saves nothing.
     * When called from onResume, it triggers a save.
     */
    private void initIdeAndLangs(@NonNull RecentCodef recentCodef)
    {
        languageSpinner.selectItemByIndex(recentCodef.getDropdownposition());
        currentJudgeId = recentCodef.getJudgeid();
        // The judge id is set before setText, so any save triggered by the text change records the
        // restored id instead of the one the spinner listener may have set.
        codeView.setText(recentCodef.getCode());
        codeView.setSelection(codeView.length());
        LanguageUtils.setLanguageSvg(langImageView, recentCodef.getDropdownposition());
        changeTheEditorLanguage(recentCodef.getDropdownposition());
    }

    /**
     * Opens a bottom sheet for find and replace in the editor. The dim amount is set to zero so
     * the highlighted matches stay visible behind the sheet.
     */
    private void launchEditorButtonSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        bottomSheetDialog.getWindow().setDimAmount(0f);

        final EditText searchEdit = bottomSheetDialog.findViewById(R.id.search_edit);
        final EditText replacementEdit = bottomSheetDialog.findViewById(R.id.replacement_edit);
        final ImageButton findPrevAction = bottomSheetDialog.findViewById(R.id.find_prev_action);
        final ImageButton findNextAction = bottomSheetDialog.findViewById(R.id.find_next_action);
        final ImageButton replaceAction = bottomSheetDialog.findViewById(R.id.replace_action);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = editable.toString().trim();
                if (query.isEmpty()) {
                    codeView.clearMatches();
                }

                // Pattern.quote makes the query match literally, so typing "a+b" finds the text
                // a+b instead of being read as a regex.
                codeView.findMatches(Pattern.quote(query));
            }
        });

        findPrevAction.setOnClickListener(v -> codeView.findPrevMatch());

        findNextAction.setOnClickListener(v -> codeView.findNextMatch());

        replaceAction.setOnClickListener(v -> {
            String searchQuery = searchEdit.getText().toString();
            String replaceQuery = replacementEdit.getText().toString();

            // Uses the untrimmed contents of both fields, unlike the search listener, which trims
            // the query before highlighting.
            codeView.replaceAllMatches(searchQuery, replaceQuery);

        });

        // Closing the sheet removes any match highlights left in the editor.
        bottomSheetDialog.setOnDismissListener(v -> codeView.clearMatches());

        bottomSheetDialog.show();
    }


    /**
     * Builds the snapshot on the calling thread, then posts the cloud save. The save is skipped
     * while hmsRecentCodefWrapper is still null, which is the case until a record is restored, a
     * signed-in user's local record loads, or an anonymous login succeeds.
     */
    private void saveRecentCodefToCloudDB()
    {
        String strCode = this.codeView.getText().toString();
        int selectedLangPos = languageSpinner.getSelectedIndex();

        RecentCodef myRecentCodef = new RecentCodef();
        myRecentCodef.setId(Temp_User_Id);
        myRecentCodef.setCode(strCode);
        myRecentCodef.setJudgeid(currentJudgeId);
        myRecentCodef.setLanguagename(mLangMaps.getNameFromJudgeId(currentJudgeId));
        myRecentCodef.setDropdownposition(selectedLangPos);
        // File name and path are saved as empty strings because the editor's code is not tied to a
        // file.
        myRecentCodef.setFilename("");
        myRecentCodef.setFilepath("");

        mHandler.post(() ->
        {
            if(hmsRecentCodefWrapper == null)
                return;
            hmsRecentCodefWrapper.saveRecentCodef(myRecentCodef);
        });
    }

    /**
     * Trimmed text is used only to detect a blank editor, while the untrimmed text is what gets
     * sent. A blank editor shows a toast and stops the spinner.
     */
    private void sendCodeForExecution()
    {
        Logger.printd(TAG, "execute code clicked");
        String strCode = this.codeView.getText().toString();
        String trimmed = this.codeView.getText().toString().trim();

        if (trimmed.isEmpty() || trimmed.length() == 0)
        {
            Toast.makeText(getApplicationContext(), "ide is empty", Toast.LENGTH_SHORT).show();
            showLoadingAnim(false);
        }
        else
        {
            // Two independent posts: the judge client submits the code under currentJudgeId, and
            // the language detector gets the same code; its result arrives in
            // onMLCompLangReceived.
            mHandler.post(() -> theJudgeClientHandler.getKeyAndSubmitCodeForExecution(strCode, currentJudgeId));

            mHandler.post(() -> hmsMachineLearningClient.getTheSourceLanguage(strCode));
        }
    }

    /**
     * Used when there is no record to restore. It selects the first spinner entry and fills the
     * editor with that entry's default code, placing the caret at the end.
     */
    private void setDefaultSettings()
    {
        languageSpinner.selectItemByIndex(0);
        codeView.setText(LanguageUtils.getDefaultCode(0));
        codeView.setSelection(codeView.length());
    }

    /**
     * Swaps the progress bar and the execute icon, so exactly one of them is visible after each
     * call.
     */
    private void showLoadingAnim(boolean isLoading)
    {
        if(isLoading)
        {
            progressBar.setVisibility(View.VISIBLE);
            executeCodeView.setVisibility(View.GONE);
            isLoadingSpinnerLoading = true;
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            executeCodeView.setVisibility(View.VISIBLE);
            isLoadingSpinnerLoading = false;
        }
    }

    /**
     * Hides the code panel before showing the text panel, so only one result is ever on screen,
     * and stops the loading spinner.
     */
    private void showTextResultsBelow(String textOutput)
    {
        codeOutputLayoutController.setVisibility(View.GONE);
        textOutputLayoutController.setVisibility(View.VISIBLE);
        showLoadingAnim(false);
        outputResultTextView.setText(textOutput);
    }

    private void showCodeResultsBelow(String codeOutput)
    {
        currentlyGeneratedCode = codeOutput;
        // Stores the code first so the fork button can copy it later, then highlights it using the
        // language name for currentJudgeId.
        StringUtils.fillCodeIntoSyntaxHighlighter(currentlyGeneratedCode, mLangMaps.getNameFromJudgeId(currentJudgeId), upcodeWebViewSyntaxHighlighter);
        textOutputLayoutController.setVisibility(View.GONE);
        codeOutputLayoutController.setVisibility(View.VISIBLE);
        showLoadingAnim(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The find item opens the search sheet. Every other id is treated as a theme choice, and
        // unknown ids change nothing. Returning true marks the selection as handled.
        if (item.getItemId() == R.id.find_item) launchEditorButtonSheet();
        else changeTheEditorTheme(item.getItemId());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The language maps and the main-thread handler are created before anything that uses
        // them; configCodeViewPlugins reads mLangMaps, and every client callback posts to
        // mHandler.
        this.mLangMaps = new LanguageMaps();

        mHandler = new Handler(getMainLooper());


        this.theJudgeClientHandler = new JudgeClient(this, this);
        this.theMenuOptionsClientHandler = new MenuOptionsClient(this, this);
        this.lazyAuthServiceHandler = new HmsAnonymousLogin(this, TAG, this);
        this.theHandlerRecentCodefDb = new RecentCodefDbHandler(this);
        this.hmsMachineLearningClient = new HmsLanguageDetector(this, this);
        this.customJudgeClientHandler = new CustomJudgeClient(this, this);
        this.mHmsRestClient = new HmsRestClient(this, this);

        this.optionsMenu = OptionsMenuFactory.getOptionsPowerMenu(
                this,
                this,
                onHamburgerItemClickListener,
                onHamburgerMenuDismissedListener);


        // The output views must be found before configCodeView, which sets their fonts and
        // colours.
        this.textOutputLayoutController = findViewById(R.id.code_output_text_layout_id);
        this.codeOutputLayoutController = findViewById(R.id.code_output_code_layout_id);
        this.closeOutputButton = findViewById(R.id.close_output_butt_id);
        this.closeOutputButton2 = findViewById(R.id.close_output_butt2_id);
        this.outputResultTextView = findViewById(R.id.output_txt_id);
        this.outputLabelTextView = findViewById(R.id.output_label_id);
        this.outputLabel2TextView = findViewById(R.id.output_label2_id);

        this.languageSpinner = findViewById(R.id.spinner_language_id);
        this.langImageView = findViewById(R.id.language_img_view_id);
        this.executeCodeView = findViewById(R.id.execute_code_id);
        this.progressBar = findViewById(R.id.progress_bar_id);
        this.undoImgView = findViewById(R.id.undo_img_id);
        this.redoImgView = findViewById(R.id.redo_img_id);
        this.showMoreImgView = findViewById(R.id.show_options_id);
        this.upcodeWebViewSyntaxHighlighter = findViewById(R.id.upcode_syntax_highlighter_id);
        this.forkCodeButt = findViewById(R.id.use_code_id);

        configCodeView();
        configCodeViewPlugins();

        RecentCodef recentCodef =
                getIntent().getParcelableExtra(ApiEndpoints.RECENT_CODEF_INTENT_KEY);
        // When a record arrives through the intent it is shown at once, and the cloud wrapper is
        // created with true, while onResume and the anonymous-login path pass false.
        this.tempCloudCodef = recentCodef;
        if (recentCodef != null)
        {
            initIdeAndLangs(recentCodef);
            Logger.printd(TAG, "got data from the database yea yeah yeah");
            isDataSetFromCloudDB = true;
            hmsRecentCodefWrapper = new RecentCodefWrapperHms(this, this, true);
        }
        else
            Logger.printd(TAG, " intent is empty here Sam");

        String sampleCode = getIntent().getStringExtra("code");
        Logger.printd(TAG, "cc is hre sam :" + sampleCode);

        this.closeOutputButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "close butt clicked::");
                // Both close buttons clear the shared result text view and hide only their own
                // panel.
                outputResultTextView.setText("");
                textOutputLayoutController.setVisibility(View.GONE);
            }
        });

        this.closeOutputButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "close butt clicked::");
                outputResultTextView.setText("");
                codeOutputLayoutController.setVisibility(View.GONE);
            }
        });

        this.forkCodeButt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                outputResultTextView.setText("");
                codeOutputLayoutController.setVisibility(View.GONE);
                // Replaces the editor contents with the generated code. This setText also triggers
                // the text watcher, which saves the new code.
                codeView.setText(currentlyGeneratedCode);
            }
        });


        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when the finger lifts. Returning false lets the spinner
                // still handle the touch and open its list.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    StringUtils.hideKeyboard(HomeActivity.this);
                }
                return false;
            }
        });

        languageSpinner.setSpinnerOutsideTouchListener(new OnSpinnerOutsideTouchListener()
        {
            @Override
            public void onSpinnerOutsideTouch(@NonNull View view, @NonNull MotionEvent motionEvent)
            {
                Logger.printd(TAG, "setSpinnerOutsideTouchListener >> ici");
                languageSpinner.dismiss();
            }
        });

        // A new language selection updates the icon and the editor language, looks up the judge id
        // from the lower-cased, trimmed entry name, and then replaces the editor text with that
        // language's default code, discarding what was typed.
        languageSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int i, String oldItem, int newIndex, String newItem)
            {
                LanguageUtils.setLanguageSvg(langImageView, newIndex);
                changeTheEditorLanguage(newIndex);

                String currentLang = newItem.trim().toLowerCase();
                currentJudgeId = mLangMaps.getJudgeIdFromName(currentLang);

                codeView.setText(LanguageUtils.getDefaultCode(newIndex));
                codeView.setSelection(codeView.length());

                Logger.printd(TAG, "currentLang : " + currentLang);
                Logger.printd(TAG, "JudgeId : " + currentJudgeId);
            }
        });


        // Toggles the options menu: a second tap dismisses it. Each opening also posts a request
        // for the judge language list, whose result is only logged in
        // onHmsCodeFellowLangsReceived.
        this.executeCodeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StringUtils.hideKeyboard(HomeActivity.this);

                if(optionsMenu.isShowing())
                {
                    optionsMenu.dismiss();
                    return;
                }

                optionsMenu.showAsDropDown(view);
                mHandler.post(()-> mHmsRestClient.httpClientGetHmsJudgeLanguages());
            }
        });

        // The watcher is attached after the intent record is restored above, so that restore does
        // not write a save. Each later text change, whether typed, restored in onResume or set by
        // the spinner, builds a full snapshot and posts a local save followed by a cloud save.
        this.codeView.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                String strCode = s.toString();
                int selectedLangPos = languageSpinner.getSelectedIndex();

                RecentCodef myRecentCodef = new RecentCodef();
                myRecentCodef.setId(Temp_User_Id);
                myRecentCodef.setCode(strCode);
                myRecentCodef.setJudgeid(currentJudgeId);
                myRecentCodef.setLanguagename(mLangMaps.getNameFromJudgeId(currentJudgeId));
                myRecentCodef.setDropdownposition(selectedLangPos);
                myRecentCodef.setFilename("");
                myRecentCodef.setFilepath("");

                mHandler.post(() ->
                {
                    // The local save stores the snapshot taken at change time, while
                    // saveRecentCodefToCloudDB rereads the editor when the posted task runs.
                    theHandlerRecentCodefDb.saveRecentCodef(myRecentCodef);
                    saveRecentCodefToCloudDB();
                });
            }
            @Override
            public void afterTextChanged(Editable s){
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        this.undoImgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                undoRedoManager.undo();
            }
        });

        this.redoImgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                undoRedoManager.redo();
            }
        });


        // Same toggle-and-fetch behaviour as the execute icon, anchored to this view instead.
        this.showMoreImgView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Logger.printd(TAG, "Hello world");
                StringUtils.hideKeyboard(HomeActivity.this);

                if(optionsMenu.isShowing())
                {
                    optionsMenu.dismiss();
                    return;
                }

                optionsMenu.showAsDropDown(view);

                mHandler.post(()-> mHmsRestClient.httpClientGetHmsJudgeLanguages());

            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The current-user lookup happens before the flag check, but when onCreate has just
        // restored an intent record it is not used; the flag is cleared so later resumes follow
        // the normal path.
        AGConnectUser curUser = AGConnectAuth.getInstance().getCurrentUser();

        if(isDataSetFromCloudDB)
        {
            isDataSetFromCloudDB = false;
            return;
        }

        // With no signed-in user the editor gets default code and the sign-in dialog is shown.
        // Otherwise the uid becomes the record key, and that user's local record is restored if
        // one exists, with the cloud wrapper created only in that case.
        if(curUser == null)
        {
            Logger.printd(TAG,"user is null here dude");
            setDefaultSettings();
            showCustomeDialog();
        }
        else
        {
            String userId = curUser.getUid();
            Logger.printd(TAG, "user is logged in : "+userId);
            Temp_User_Id = userId;
            RecentCodef myrecentCodef = theHandlerRecentCodefDb.getRecentCodef(Temp_User_Id);
            if(myrecentCodef == null)
                setDefaultSettings();
            else
            {
                initIdeAndLangs(myrecentCodef);
                Logger.printd(TAG, "code ; " + myrecentCodef.getCode());
                hmsRecentCodefWrapper = new RecentCodefWrapperHms(this, this, false);
            }
        }
    }

    /**
     * Shows the sign-in choice dialog. Choosing guest or cancelling it (back press or tapping
     * outside, since it is cancelable) both start an anonymous login. Create account dismisses the
     * dialog before opening registration, while the login link opens LoginActivity and leaves the
     * dialog open.
     */
    private void showCustomeDialog()
    {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);

        //Initializing the views of the dialog.
        Button guestButton = dialog.findViewById(R.id.guest_butt_id);
        Button createAccountButton = dialog.findViewById(R.id.create_account_id);

        LinearLayout guestLayout = dialog.findViewById(R.id.guest_cont_id);
        LinearLayout createAccountLayout = dialog.findViewById(R.id.create_cont_id);

        TextView gotoLoginText = dialog.findViewById(R.id.goto_login_text_id);
        TextView haveAcc = dialog.findViewById(R.id.have_an_acc_label_id);

        guestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG, "Use Anonymously Clicked");

                loginUserAnonymously();
                dialog.dismiss();
            }
        });

        createAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.printd(TAG, "Create Account Clicked");
                dialog.dismiss();
                Intent intent = new Intent(HomeActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                loginUserAnonymously();
            }
        });
        gotoLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        Typeface typeFace = ResourcesCompat.getFont(this, R.font.jetbrains_mono_medium);

        guestButton.setTypeface(typeFace);
        createAccountButton.setTypeface(typeFace);


        guestButton.setTextColor(Color.WHITE);
        createAccountButton.setTextColor(Color.WHITE);

        gotoLoginText.setTypeface(typeFace);
        gotoLoginText.setTypeface(outputLabelTextView.getTypeface(), Typeface.BOLD);
        gotoLoginText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        haveAcc.setTypeface(typeFace);
        haveAcc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        //Scale the dialog to 90% of the screen width and 50% of its height.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        // On a 1080 by 2400 pixel display the dialog becomes 972 by 1200 pixels.
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.5);
        dialog.getWindow().setLayout(width, height);

        dialog.show();
    }


    private void loginUserAnonymously()
    {
        mHandler.post(()-> lazyAuthServiceHandler.perfomAnonymousLogin());
    }

    /**
     * After an anonymous login, the new uid becomes the record key and a cloud wrapper is created,
     * so later text changes also reach the cloud save.
     */
    @Override
    public void onAnonymousLoginSuccess(String uid) {
        mHandler.post(() ->{
            Temp_User_Id = uid;
            hmsRecentCodefWrapper = new RecentCodefWrapperHms(this, this, false);
        });
    }

    @Override
    public void onAnonymousLoginError(String error) {
        mHandler.post(() -> {
            Logger.printd(TAG, "onAnonymousLoginError : " + error);
            Toast.makeText(getApplicationContext(), "sign-in failed, try again", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Error callbacks stop the spinner and show a short toast on the main thread; the message
     * itself only goes to the log.
     */
    @Override
    public void onCodeOutputFromUpcodeError(String message) {
        mHandler.post(()->{
            Logger.printd(TAG, ""+message);
            showLoadingAnim(false);
            Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onCodeOutputReceivedFromUpcode(String codeOutput)
    {
        mHandler.post(()->{
            Logger.printd(TAG,""+codeOutput);
            showCodeResultsBelow(codeOutput);
        });
    }

    @Override
    public void onExecutionResultsError(String message)
    {
        mHandler.post(()->
        {
            showLoadingAnim(false);
            Logger.printd(TAG, "onExecutionResultsError : "+message);
            Toast.makeText(getApplicationContext(), "operation failed, try again", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Execution output is shown in the text panel; the id argument is not used here.
     */
    @Override
    public void onExecutionResultsReceived(String result, String id)
    {
        mHandler.post(()-> showTextResultsBelow(result));
    }

    @Override
    public void onHmsCodeFellowLangsError(String error)
    {
        mHandler.post(()->{
            Logger.printd(TAG, "onHmsCodeFellowLangsError()");
            Logger.printd(TAG, error);
        });
    }

    @Override
    public void onHmsCodeFellowLangsReceived(String languages)
    {
        mHandler.post(()->{
            Logger.printd(TAG, "onHmsCodeFellowLangsReceived()");
            Logger.printd(TAG, languages);
        });
    }

    @Override
    public void onMLCompLangError(String message)
    {

    }

    /**
     * The detected source language is only logged.
     */
    @Override
    public void onMLCompLangReceived(String langName)
    {
        mHandler.post(() ->
        {
            Logger.printd(TAG, "lang : " +langName);
        });
    }

    @Override
    public void onRecentCCloudCodefDBError(String errorString) {

    }

    @Override
    public void onRecentCCloudDBReadyToGo(String message) {

    }

    @Override
    public void onRecentCodefListError(String errorString)
    {
        mHandler.post(()->{
            Logger.printd(TAG, "");
        });
    }

    @Override
    public void onRecentCodefsListReceived(ArrayList<MyRecentCodef> codeFiles)
    {
        mHandler.post(()->{

        });
    }

    @Override
    public void onTextOutputFromUpcodeError(String message) {
        mHandler.post(()->{
            showLoadingAnim(false);
            Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Shows the explanation in the text panel, then relabels that panel, because the same panel
     * also shows execution results.
     */
    @Override
    public void onTextOutputReceivedFromUpcode(String textOutput)
    {
        mHandler.post(()->{
            Logger.printd(TAG,""+textOutput);
            showTextResultsBelow(textOutput);
            outputLabelTextView.setText("Explanation");
        });
    }

    /**
     * Token results only go to the log.
     */
    @Override
    public void onTokenReceived(String message) {
        mHandler.post(() -> {
            Logger.printd(TAG, "token received : " + message);
        });
    }

    @Override
    public void onTokenReceivedError(String message) {
        mHandler.post(() -> {
            Logger.printd(TAG, "onTokenReceivedError : "+ message);
        });
    }

}
