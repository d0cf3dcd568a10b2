/*
 * Builds its own content in onCreate: a vertical layout with a ListView of the ad's dislike
 * reasons, plus a tappable "为什么看到此广告" line when the ad has a personalization prompt. Tapping a
 * reason dismisses the dialog, then passes the FilterWord at that position to the listener.
 * Tapping the prompt line passes the prompt and leaves the dialog open. Both listeners are read at
 * tap time, so they may be set after the dialog is created.
 */
package com.elneren.shixipc.csjad;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Own dislike dialog for a CSJ template ad: lists the ad's reasons and reports the one chosen.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    private final DislikeInfo dislikeInfo;
    /**
     * Null until set; while null, tapping a reason only dismisses the dialog.
     */
    private OnDislikeItemClick onDislikeItemClick;
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("不感兴趣");
        final List<FilterWord> words = dislikeInfo.getFilterWords();
        // Names are added in the same order as words, so a list position indexes words directly.
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the callback runs after the dialog has begun
                // closing.
                dismiss();
                if (onDislikeItemClick != null) {
                    onDislikeItemClick.onItemClick(words.get(position));
                }
            }
        });
        root.addView(list);
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        // Without a prompt the dialog shows only the list of reasons.
        if (prompt != null) {
            // 16 dp converted to pixels; with density 3 this is 48 px of padding on each side.
            int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
            TextView why = new TextView(getContext());
            why.setText("为什么看到此广告");
            why.setPadding(pad, pad, pad, pad);
            why.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a reason tap, this does not dismiss the dialog.
                    if (onPersonalizationPromptClick != null) {
                        onPersonalizationPromptClick.onClick(prompt);
                    }
                }
            });
            root.addView(why);
        }
        setContentView(root);
    }
}
