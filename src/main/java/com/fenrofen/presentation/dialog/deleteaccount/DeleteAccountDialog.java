/*
 * Shows the delete-account sheet in a bottom-sheet dialog. On confirmation, it opens the page that
 * deletes the account in whichever app handles the link. The view model is created lazily;
 * onCreateView is the first to read it and passes it, with two callbacks, to deleteAccountView.
 * Confirming goes through openDeleteAccountPage, which then dismisses the sheet. Cancelling or
 * closing only dismisses it.
 */
package com.fenrofen.presentation.dialog.deleteaccount;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alrarix.common.utils.GeneralLog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;

/**
 * Bottom sheet that asks the user to confirm the deletion of their account; on confirmation it
 * opens the page where the account is deleted, whose address the remote configuration gives.
 */
@AndroidEntryPoint(BottomSheetDialogFragment.class)
public class DeleteAccountDialog extends Hilt_DeleteAccountDialog {

    private static final String TAG = DeleteAccountDialog.class.getSimpleName();

    /**
     * The fragment itself is the owner for the view model store, the creation extras and the
     * factory. Wrapping it in a Lazy lets all three share the same owner.
     */
    private final Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(() -> this);

    /**
     * The view model is built on the first getValue() call, which happens in onCreateView.
     */
    private final Lazy<DeleteAccountDialogViewModel> viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            JvmClassMappingKt.getKotlinClass(DeleteAccountDialogViewModel.class),
            new DeleteAccountDialogViewModelStore(owner),
            new DeleteAccountDialogCreationExtras(null, owner),
            new DeleteAccountDialogFactory(this, owner));

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each lambda returns Unit.INSTANCE because, seen from Java, the Kotlin () -> Unit
        // callbacks must return a value.
        return DeleteAccountContentKt.deleteAccountView(requireContext(), viewModel.getValue(),
                () -> {
                    openDeleteAccountPage();
                    return Unit.INSTANCE;
                },
                () -> {
                    dismiss();
                    return Unit.INSTANCE;
                });
    }

    private void openDeleteAccountPage() {
        try {
            // The address is read from the view model when the user taps confirm. If no activity
            // can handle the view intent, the exception is logged and the flow goes on.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.getValue().getDeleteAccountUrl())));
        } catch (ActivityNotFoundException e) {
            GeneralLog.e(TAG, e);
        }
        // Runs whether or not the page opened, so the sheet always closes after confirm.
        dismiss();
    }
}
