/*
 * Shows a FAQ list as the view half of an MVP pair: HelpPresenter is built in onCreate, started in
 * onViewCreated, and answers through showFaq or showError. The profile-menu toolbar is made
 * visible and titled on every resume, and hidden and reset on destroy. Tapping a question scrolls
 * it into view and logs an analytics event with its text.
 */
package com.draralor.imk.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.QuestionAdapter;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.mvp.HelpMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.Question;
import com.alrarix.mvp.models.HelpModel;
import com.alrarix.presenter.HelpPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

public class HelpFragment extends AbstractFragment implements HelpMVP.View {

    private RecyclerView helpRecycler;
    private HelpMVP.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HelpModel model = new HelpModel(getContext());
        presenter = new HelpPresenter(this, model);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited rootView field as well as returned.
        rootView = inflater.inflate(R.layout.help, container, false);
        helpRecycler = rootView.findViewById(R.id.help_recycler);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released before the toolbar is hidden and reset.
        presenter.onDestroy();

        if (profileMenuCallback!=null){
            profileMenuCallback.getToolbar().setVisibility(View.GONE);
            profileMenuCallback.resetToolbar();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItemProfile = menu.findItem(R.id.action_profile);
        if (menuItemProfile != null) {
            // The profile action is visible only while offline; the close icon is always hidden.
            menuItemProfile.setVisible(isOffline());
        }

        MenuItem closeItem = menu.findItem(R.id.close_icon);
        if (closeItem != null) {
            closeItem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (profileMenuCallback!=null){
            // Runs on each resume, which restores the toolbar hidden by onDestroy of a previous
            // instance.
            profileMenuCallback.getToolbar().setVisibility(View.VISIBLE);
            profileMenuCallback.setupToolbar(ApaManager.getInstance().getMetadata().getString("title_view_help"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.onViewCreated();
    }

    @Override
    public void showError() {
        if (getActivity() != null) {
            // The first action backs out through the activity, the second retries by calling
            // presenter.requestFaqs; a null dialog is simply not shown.
            Dialog dialogGenericError = DialogCustom.dialogGenericError(getActivity(), () -> getActivity().onBackPressed(),
                    () -> presenter.requestFaqs());
            if (dialogGenericError != null) {
                dialogGenericError.show();
            }
        }
    }

    @Override
    public void showFaq(List<Question> faq) {
        // Created per call and captured by the click listener, which scrolls the tapped position
        // into view and sends "ANALYTICS_KEY_HELP" with the question text.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        QuestionAdapter adapter = new QuestionAdapter(faq);
        adapter.setItemClickListener((question, items, position) -> {
            layoutManager.scrollToPosition(position);

            AnalyticsManager.getInstance(getContext()).sendEvent("ANALYTICS_KEY_HELP",
                    "ANALYTICS_ACTION_CLICK", question.getQuestion());
        });
        helpRecycler.setLayoutManager(layoutManager);
        helpRecycler.setAdapter(adapter);
    }

}
