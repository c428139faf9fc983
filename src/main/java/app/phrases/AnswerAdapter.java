/*
 * Fills one list row per graded quiz answer and reuses recycled rows through a holder kept in the
 * view's tag. For each position it numbers the question from 1 and chooses a check or cross mark
 * and a green or red colour from the record's correctness. It puts a placeholder in place of an
 * empty answer and shows the expected answer beneath.
 */
package app.phrases;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.englishwords.R;

import java.util.ArrayList;

import models.AnswerRecord;

/**
 * One row per graded answer: the question, the user's answer marked right (green, ✓) or wrong
 * (red, ✗), and the correct answer.
 */
public class AnswerAdapter extends ArrayAdapter<AnswerRecord> {

    /**
     * Both colours are set on every bind, so a recycled row never keeps the colour of its previous
     * record.
     */
    private static final int COLOR_CORRECT = Color.parseColor("#06A94D");
    private static final int COLOR_WRONG = Color.RED;

    private final int layoutResId;

    public AnswerAdapter(Context context, int layoutResId, ArrayList<AnswerRecord> answers) {
        super(context, layoutResId, answers);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            holder = new AnswerViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.tv_question);
            holder.yourAnswer = (TextView) convertView.findViewById(R.id.tv_your_answer);
            holder.correctAnswer = (TextView) convertView.findViewById(R.id.tv_answer);
            convertView.setTag(holder);
        } else {
            holder = (AnswerViewHolder) convertView.getTag();
        }

        AnswerRecord record = getItem(position);
        // Positions start at 0, so the first record reads "1. " followed by its question.
        holder.question.setText((position + 1) + ". " + record.getQuestion());
        // A timed-out question was recorded with an empty answer.
        String given = record.getYourAnswer().isEmpty() ? "(no answer)" : record.getYourAnswer();
        if (record.isCorrect()) {
            holder.yourAnswer.setText("\u2713 Your answer: " + given);
            holder.yourAnswer.setTextColor(COLOR_CORRECT);
        } else {
            holder.yourAnswer.setText("\u2717 Your answer: " + given);
            holder.yourAnswer.setTextColor(COLOR_WRONG);
        }
        holder.correctAnswer.setText("Correct answer: " + record.getAnswer());
        return convertView;
    }

    private static class AnswerViewHolder {
        TextView question;
        TextView yourAnswer;
        TextView correctAnswer;
    }
}
