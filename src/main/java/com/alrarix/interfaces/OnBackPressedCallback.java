package com.alrarix.interfaces;

/**
 * Interface para manejar la interaccion con el evento del botón "Atras" del sistema.
 */
public interface OnBackPressedCallback {
    /**
     * Not androidx.activity's OnBackPressedCallback class; check imports.
     */
    public void onBackPressed();
}
