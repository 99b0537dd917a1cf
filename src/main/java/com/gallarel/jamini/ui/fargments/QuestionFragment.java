/*
 * Presents one question at a time from a stored question set chosen by HomeFragment.lagnaDiff,
 * lets the user turn questions down with No until one is accepted with Yes or the set runs out,
 * and stores the accepted one at the front of its set. onCreateView loads the set from the
 * database and shows questionsArray[qstPos], and onActivityCreated then wires the three buttons to
 * views that already exist. No moves qstPos forward, with a confirmation dialog on the first
 * question only. Yes waits four seconds behind a touch-blocking overlay, then saves and asks the
 * activity for the next screen, and Ok closes the flow. The static qstPos carries the position
 * across instances and is reset to 0 on both exits.
 */
package com.gallarel.jamini.ui.fargments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.ColorDialog;

import com.bumptech.glide.Glide;
import com.gallarel.jamini.R;
import com.gallarel.jamini.data.jaminidb.JammniDB;
import com.gallarel.jamini.data.jaminidb.QuestionSetModel;
import com.gallarel.jamini.nav.ToolbarActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class QuestionFragment extends Fragment {


    private TextView txtQuesYes;
    private TextView txtQuesNo;
    private TextView txtQues;
    private TextView txtHeader;
    private TextView txtOk;
    private ImageView gifHourglass;
    private FrameLayout frameLayout;
    private ImageView imgJenie;
    private String[] questionsArray = null;
    /**
     * Index of the question on screen; being static it outlives one fragment instance, so it must
     * go back to 0 when the flow ends, as loadHomeFragment and the Yes task do.
     */
    public static int qstPos = 0;
    private JammniDB mDatabase;
    private List<QuestionSetModel> questionSetModels;
    private List<String> optionSet;
    /**
     * Built with the fragment, so its delayed tasks run on the looper of the thread that
     * constructed it; onDestroy removes all of them.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the text of the accepted question, set just before the Yes task leaves this screen.
     */
    public static String facebookShare = "";

    public static QuestionFragment newInstance() {
        return new QuestionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_fragment, container, false);
        txtQuesYes = view.findViewById(R.id.txt_yes);
        txtQuesNo = view.findViewById(R.id.txt_no);
        txtQues = view.findViewById(R.id.txt_ques);
        txtHeader = view.findViewById(R.id.txt_hello_malik);
        txtOk = view.findViewById(R.id.txt_ok);
        gifHourglass = view.findViewById(R.id.gifHourglass);
        frameLayout = view.findViewById(R.id.frame);
        imgJenie = view.findViewById(R.id.img_jenie);
        ((ToolbarActivity)getActivity()).checkIfUserIsSUBSCRIBED("com.gallarel.jamini");

        Glide.with(Objects.requireNonNull(getActivity()))
                .load(R.raw.vid)
                .into((ImageView) view.findViewById(R.id.gifView));

        // Picks the question set: values 1 to 12 map to rows 0 to 11, e.g. lagnaDiff 3 reads
        // questionSetModels.get(2), and the Yes task reuses the same lagnaDiff - 1 index when it
        // saves.
        int lagnaDiff = HomeFragment.lagnaDiff;

        mDatabase = JammniDB.getDatabase(getActivity());

        questionsArray = new String[20];

        // The switch below needs at least lagnaDiff rows here, since List.get throws
        // IndexOutOfBoundsException past the end.
        questionSetModels = mDatabase.questionSetDao().getQuestionSet();

        switch (lagnaDiff) {

            case 1:

                questionsArray = questionSetModels.get(0).getOptionList();

                break;

            case 2:

                questionsArray = questionSetModels.get(1).getOptionList();

                break;

            case 3:

                questionsArray = questionSetModels.get(2).getOptionList();

                break;

            case 4:

                questionsArray = questionSetModels.get(3).getOptionList();

                break;

            case 5:

                questionsArray = questionSetModels.get(4).getOptionList();

                break;


            case 6:

                questionsArray = questionSetModels.get(5).getOptionList();

                break;


            case 7:

                questionsArray = questionSetModels.get(6).getOptionList();

                break;


            case 8:

                questionsArray = questionSetModels.get(7).getOptionList();

                break;


            case 9:
                questionsArray = questionSetModels.get(8).getOptionList();

                break;


            case 10:

                questionsArray = questionSetModels.get(9).getOptionList();

                break;


            case 11:

                questionsArray = questionSetModels.get(10).getOptionList();

                break;


            case 12:

                questionsArray = questionSetModels.get(11).getOptionList();

                break;


        }

        // An empty set shows no question and leaves optionSet null; otherwise optionSet is a
        // fixed-size list view backed by questionsArray, so the swap in the Yes task also reorders
        // questionsArray.
        if (questionsArray.length > 0) {

            txtQues.setText(questionsArray[qstPos]);

            //convertToList
            optionSet = Arrays.asList(questionsArray);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ToolbarActivity) Objects.requireNonNull(getActivity())).setHeaderText("Your Genie".toUpperCase());
        // No steps through questions, Yes commits the one on screen, and Ok is only made visible
        // once every question has been turned down.
        txtQuesNo.setOnClickListener(view -> clickOnNo());
        txtQuesYes.setOnClickListener(view -> loadNextFragment());
        txtOk.setOnClickListener(view -> loadHomeFragment());
    }

    private void loadHomeFragment() {
        // Resets the shared position so the next visit starts at the first question again.
        qstPos = 0;
        ((ToolbarActivity) getActivity()).onCloseNavClick();
    }

    private void clickOnNo() {
        // Turning down the very first question asks for confirmation; only the dialog's Yes
        // advances qstPos, and its No leaves everything unchanged.
        if (qstPos == 0) {
            ColorDialog mColorDialog = new ColorDialog(getActivity());
            mColorDialog.setContentText("Oh No..Are you sure?");
            mColorDialog.setPositiveListener("Yes", new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    qstPos++;
                    if (questionsArray.length > qstPos) {
                        txtQues.setText(questionsArray[qstPos]);
                    } else {
                        // A set of one question: past it, as past the last one.
                        clickOnNo();
                    }
                    dialog.dismiss();
                }
            });
            mColorDialog.setNegativeListener("No", new ColorDialog.OnNegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    dialog.dismiss();
                }
            });
            mColorDialog.show();
        } else {
            // Later questions advance without a dialog while another remains, e.g. with 5
            // questions and qstPos 3 it moves to 4; at qstPos 4 there is no next one, so the
            // apology text and the Ok button replace Yes and No.
            if (questionsArray.length > qstPos + 1) {

                qstPos++;
                txtQues.setText(questionsArray[qstPos]);
            } else {
                imgJenie.setImageDrawable(getResources().getDrawable(R.drawable.genie_icon_3));
                txtHeader.setText(getString(R.string.sorry_malik));
                txtQues.setText(getString(R.string.sorry_malik_text));
                txtQuesYes.setVisibility(View.GONE);
                txtQuesNo.setVisibility(View.GONE);
                txtOk.setVisibility(View.VISIBLE);

            }
        }

    }

    private void loadNextFragment() {

        // Shows the overlay for the four-second wait; the delayed task hides it again.
        frameLayout.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            // Blocks touches on the whole window so no further taps reach the buttons during the
            // delay; the flag is cleared in the delayed task, or in onDestroy.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                frameLayout.setVisibility(View.GONE);
                // Moves the accepted question to index 0 and the old first question into its slot,
                // e.g. accepting index 4 of [a,b,c,d,e] gives [e,b,c,d,a]; the write goes through
                // optionSet into questionsArray, and this order is stored so the accepted question
                // comes first next time.
                Collections.swap(optionSet, qstPos, 0);
                QuestionSetModel questionSetModel = questionSetModels.get(HomeFragment.lagnaDiff - 1);
                questionSetModel.setOptionList(optionSet.toArray(new String[0]));
                mDatabase.questionSetDao().update(questionSetModel);
                // qstPos is reset before navigating, but txtQues still shows the accepted
                // question, which is what facebookShare captures.
                qstPos = 0;
                facebookShare = txtQues.getText().toString();
                ((ToolbarActivity) Objects.requireNonNull(getActivity())).loadWantToSeeFragment();
            }
        }, 4000);
    }

    /**
     * Leaving during the wait after "Yes" cancels it and gives the window its touches back.
     */
    @Override
    public void onDestroy() {
        // Passing null removes every pending task and message of this handler, including a Yes
        // task still waiting.
        handler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        super.onDestroy();
    }
}
