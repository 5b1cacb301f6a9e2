/*
 * Shows a parents' puzzle dialog: a question picture and a row of action pictures, one of which
 * matches it. show takes the question's own index plus distinct random others until the row holds
 * as many choices as the type, then shuffles or sorts them. It builds the dialog on the main
 * thread and replaces any puzzle already open. A right tap dismisses the dialog and posts
 * VerifyPassedEvent on the default EventBus. A wrong tap shows a toast and calls show again with a
 * new random question, keeping the same type and ordering.
 */
package com.jalnoren.plugin.verify;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.h.bridge.VerifyCallback;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import de.greenrobot.event.EventBus;

/**
 * "Verify": the parents' puzzle. It shows a question picture of QUALITY_IDS and as many choices
 * of ACTION_IDS as the type says (TYPE_FOUR, TYPE_SIX; TYPE_ZERO asks nothing); question k is
 * answered by action picture k. The right choice closes the puzzle and posts a
 * VerifyPassedEvent; a wrong one asks a new question.
 */
public class PluginVerify implements VerifyCallback {

    private final Random random = new Random();
    private Dialog puzzle;

    @Override
    public void showVerify(int type, int tag) {
        LogUtils.log("verify asked by " + tag);
        show(type, random.nextInt(VerifyIds.QUALITY_IDS.length), true);
    }

    /**
     * The question at index, with the choices in order unless isRandom.
     */
    @Override
    public void showVerify4Fixed(int type, int index, boolean isRandom) {
        // The modulo wraps a large index; for example, index 7 with 5 questions shows question 2.
        show(type, index % VerifyIds.QUALITY_IDS.length, isRandom);
    }

    private void show(final int type, final int question, final boolean isRandom) {
        // A type of TYPE_ZERO or less asks nothing; any higher type is the number of choices
        // shown.
        if (type <= VerifyIds.TYPE_ZERO) {
            return;
        }
        List<Integer> choices = new ArrayList<>();
        choices.add(question);
        // The right index goes in first, and contains keeps the others distinct, so type 4 gives
        // the answer plus three different wrong pictures.
        while (choices.size() < type) {
            int other = random.nextInt(VerifyIds.ACTION_IDS.length);
            if (!choices.contains(other)) {
                choices.add(other);
            }
        }
        if (isRandom) {
            Collections.shuffle(choices, random);
        } else {
            // Sorting orders the choices by index, so in fixed mode the answer's place depends
            // only on which indices were drawn.
            Collections.sort(choices);
        }
        DeviceModelUtil.runOnMainThread(() -> {
            Activity activity = App.get().currentActivity;
            if (activity == null) {
                return;
            }
            // Dismissing the previous puzzle keeps only one on screen when a wrong answer asks a
            // new question.
            if (puzzle != null) {
                puzzle.dismiss();
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView prompt = new TextView(activity);
            prompt.setText(R.string.verify_prompt);
            layout.addView(prompt);
            ImageView questionView = new ImageView(activity);
            questionView.setImageResource(VerifyIds.QUALITY_IDS[question]);
            layout.addView(questionView);
            LinearLayout row = new LinearLayout(activity);
            for (final int choice : choices) {
                ImageView choiceView = new ImageView(activity);
                choiceView.setImageResource(VerifyIds.ACTION_IDS[choice]);
                choiceView.setOnClickListener(v -> {
                    if (choice == question) {
                        puzzle.dismiss();
                        EventBus.getDefault().post(new VerifyPassedEvent());
                    } else {
                        ToastUtil.showToast(activity.getString(R.string.verify_wrong));
                        show(type, random.nextInt(VerifyIds.QUALITY_IDS.length), isRandom);
                    }
                });
                row.addView(choiceView);
            }
            layout.addView(row);
            puzzle = new Dialog(activity);
            puzzle.setContentView(layout);
            puzzle.show();
        });
    }
}
