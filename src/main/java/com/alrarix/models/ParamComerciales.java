/*
 * Holds commercial display settings. The timer and the two permission delays are plain ints,
 * returned exactly as set. The DJ button flag, the radios menu flag and the nested charge-warning
 * texts are stored as keys. Their getters look each key up through ApaManager metadata on every
 * call, so the result depends on the metadata loaded at read time rather than when the setter ran.
 */
package com.alrarix.models;

import com.alrarix.managers.ApaManager;

public class ParamComerciales {
    private int radioDetailsTimer;
    /**
     * The singleton is fetched once, when the instance is built, and every lookup in the outer
     * getters goes through this reference.
     */
    private ApaManager apaMgr = ApaManager.getInstance();
    /**
     * The field has the same name as the nested class, so inside this class the getter and setter
     * spell out the fully qualified type to refer to the class rather than the field.
     */
    private RadiosCobroDatos RadiosCobroDatos;
    private String  showDJButton,
                    showRadiosMenu,
                    showEditPlan;
    private int 	timeToRequestBluetoothPermission,
                    timeToRequestLocationPermission;

    public int getRadioDetailsTimer() {
        return radioDetailsTimer;
    }

    public com.alrarix.models.ParamComerciales.RadiosCobroDatos getRadiosCobroDatos() {
        return RadiosCobroDatos;
    }

    public String getShowDJButton() {
        // Returns the metadata value stored under the kept key, not the key itself; whatever the
        // setter stored, including null, is passed straight to getString.
        return apaMgr.getMetadata().getString(showDJButton);
    }

    public String getShowRadiosMenu() {
        return apaMgr.getMetadata().getString(showRadiosMenu);
    }

    public int getTimeToRequestBluetoothPermission() {
        return timeToRequestBluetoothPermission;
    }

    public int getTimeToRequestLocationPermission() {
        return timeToRequestLocationPermission;
    }


    public void setRadioDetailsTimer(int radioDetailsTimer) {
        this.radioDetailsTimer = radioDetailsTimer;
    }

    public void setRadiosCobroDatos(com.alrarix.models.ParamComerciales.RadiosCobroDatos radiosCobroDatos) {
        RadiosCobroDatos = radiosCobroDatos;
    }

    public void setShowDJButton(String showDJButton) {
        this.showDJButton = showDJButton;
    }

    public void setShowRadiosMenu(String showRadiosMenu) {
        this.showRadiosMenu = showRadiosMenu;
    }

    public void setTimeToRequestBluetoothPermission(int timeToRequestBluetoothPermission) {
        this.timeToRequestBluetoothPermission = timeToRequestBluetoothPermission;
    }

    public void setTimeToRequestLocationPermission(int timeToRequestLocationPermission) {
        this.timeToRequestLocationPermission = timeToRequestLocationPermission;
    }

    /**
     * Resolves both warning texts through ApaManager.getInstance() on each call instead of keeping
     * a reference, so an instance can be built without touching the singleton.
     */
    public static class RadiosCobroDatos {
        private String  avisaPosibleCobro,
                        mensajePosibleCobro;

        public String getAvisaPosibleCobro() {
            return ApaManager.getInstance().getMetadata().getString(avisaPosibleCobro);
        }

        public String getMensajePosibleCobro() {
            return ApaManager.getInstance().getMetadata().getString(mensajePosibleCobro);
        }

        public void setAvisaPosibleCobro(String avisaPosibleCobro) {
            this.avisaPosibleCobro = avisaPosibleCobro;
        }

        public void setMensajePosibleCobro(String mensajePosibleCobro) {
            this.mensajePosibleCobro = mensajePosibleCobro;
        }
    }
}
