/*
 * Lists cast devices as rows, each one a TextView that shows the device name, its active state and
 * an icon for its type. Tapping a name passes that device to the callback's onSuccess. The list
 * given to the constructor is stored as the same object, not copied, and getItemCount reads its
 * current size.
 */
package com.alrarix.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.alrarix.interfaces.GenericCallback;
import com.alrarix.models.CustomCastDevice;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;

import java.util.List;

public class CastDevicesAdapter extends RecyclerView.Adapter<CastDevicesAdapter.DevicesViewHolder> {
    @NonNull
    private final List<CustomCastDevice> devices;

    /**
     * May be null; the click listener checks before calling it.
     */
    private final GenericCallback<CustomCastDevice> callback;

    public CastDevicesAdapter(@NonNull final List<CustomCastDevice> devices, final GenericCallback<CustomCastDevice> callback) {
        this.devices = devices;
        this.callback = callback;
    }

    /**
     * Four type codes (1 to 4) each map to their own vector drawable, themed with the application
     * context; any other code falls back to the mobile-device icon.
     */
    private Drawable getCastDeviceIcon(final int castDeviceType) {
        final Context context = MyApplication.getAppContext();
        final Resources resources = context.getResources();
        final Resources.Theme theme = context.getTheme();

        switch (castDeviceType) {
            case 2:
                return VectorDrawableCompat.create(resources, R.drawable.cast_device_chromecast_off, theme);
            case 1:
                return VectorDrawableCompat.create(resources, R.drawable.cast_device_airplay, theme);
            case 4:
                return VectorDrawableCompat.create(resources, R.drawable.cast_device_bluetooth, theme);
            case 3:
                return VectorDrawableCompat.create(resources, R.drawable.cast_device_streaming, theme);
            default:
                return VectorDrawableCompat.create(resources, R.drawable.cast_device_mobile, theme);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final DevicesViewHolder holder, final int position) {
        final CustomCastDevice device = devices.get(position);

        holder.name.setText(device.getName());
        // A new listener is set on each bind, so a recycled row always reports the device it
        // currently shows.
        holder.name.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSuccess(device);
            }
        });
        // The activated state lets a state-list style mark the active device.
        holder.name.setActivated(device.isActive());
        final Drawable typeIcon = getCastDeviceIcon(device.getCastDeviceType());
        // Puts the type icon at the start of the name, sized to its intrinsic bounds, and clears
        // the other three sides.
        holder.name.setCompoundDrawablesWithIntrinsicBounds(typeIcon, null, null, null);
    }

    @Override
    @NonNull
    public DevicesViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view = inflater.inflate(R.layout.cast_device_item, parent, false);
        return new DevicesViewHolder(view);
    }

    /**
     * Finds the name view once per row so binding does not search the layout again.
     */
    public static class DevicesViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public DevicesViewHolder(@NonNull final View view) {
            super(view);

            name = view.findViewById(R.id.device_name);
        }
    }
}
