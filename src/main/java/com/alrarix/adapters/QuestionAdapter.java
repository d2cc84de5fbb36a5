/*
 * Shows a numbered FAQ list in which tapping a question expands or collapses its answer.
 * lastAnswerOpened holds the expanded position, or -1 for none. onBindViewHolder shows an answer
 * only at that position, so rebinding a row is what collapses it when another answer opens.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.models.Question;
import com.draralor.imk.R;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    private List<Question> questions;
    /**
     * -1 means no answer is open; the value is exposed through getLastAnswerOpened and
     * setLastAnswerOpened.
     */
    private int lastAnswerOpened = -1;

    private ItemClickListener<Question> itemClickListener;

    public QuestionAdapter(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * Hides the answer directly on this holder and clears the open position; no rebind is
     * requested.
     */
    private void closeAnswer(ViewHolder viewHolder) {
        viewHolder.answer.setVisibility(View.GONE);
        lastAnswerOpened = -1;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public int getLastAnswerOpened() {
        return lastAnswerOpened;
    }

    public void setItemClickListener(ItemClickListener<Question> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLastAnswerOpened(int lastAnswerOpened) {
        this.lastAnswerOpened = lastAnswerOpened;
    }

    /**
     * Shows this answer at once and records the new position. It then rebinds the previously open
     * row, which now fails the position check and hides its answer. Example: with row 2 open,
     * tapping row 5 sets lastAnswerOpened to 5 and rebinds row 2 collapsed.
     */
    private void openAnswer(ViewHolder viewHolder, int position) {
        int lastPosition = lastAnswerOpened;
        viewHolder.answer.setVisibility(View.VISIBLE);
        lastAnswerOpened = position;
        notifyItemChanged(lastPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Question item = questions.get(position);
        // Numbering is 1-based, so position 0 shows "1. " before the question.
        String question = (position + 1) + ". " + item.getQuestion();
        holder.question.setText(question);
        holder.answer.setText(item.getAnswer());
        if (position == lastAnswerOpened) {
            holder.answer.setVisibility(View.VISIBLE);
        } else {
            holder.answer.setVisibility(View.GONE);
        }
        holder.question.setOnClickListener(v -> {
            // Toggles on the answer's current visibility rather than on lastAnswerOpened, then
            // notifies the listener in either case.
            if (holder.answer.getVisibility() == View.VISIBLE) {
                closeAnswer(holder);
            } else {
                openAnswer(holder, position);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, questions, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView question;
        private TextView answer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
        }
    }
}
