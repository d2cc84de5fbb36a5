package com.alrarix.interfaces;

import com.alrarix.models.GroupInfoResponse;
import com.alrarix.models.on_fragment_event_response.MemberNameUpdate;
import com.alrarix.models.on_fragment_event_response.SelectedMember;

import java.io.Serializable;
import java.util.List;

/**
 * Esta interfaz contiene los métodos que son llamados cuando el usuario llega a realizar
 * alguna acción en las interfaces de creación, en Family Home, del grupo de suscripción,
 * (miembros / invitaciones).
 */
public interface OnFamilyHomeFragmentEventCallback extends Serializable {

    /**
     * Método llamado cuando hay que mostrar el botón de upseller
     */
    void shouldShowFPUpSeller();


    /**
     * Método que se ejecta cuando el usuario acepta invitar a un miembro del grupo
     *
     * @param inviteeNumber Número asociado al nuevo miembro del grupo que está por ser invitado
     */
    void inviteSelected(String inviteeNumber);

    /**
     * Método ejecutado cuando el usuario desea editar el nombre de un miembro del grupo
     *
     * @param member          el nuevo nombre del miembro a modificar
     * @param currentMemberId los miembros del grupo
     */
    void editMemberName(MemberNameUpdate member, List<GroupInfoResponse.Member> currentMemberId);

    /**
     * Método ejecutado cuando un miembro ha sido seleccionado en la interfaz
     * de información del un grupo de suscripcion existente (mails / invites)
     * Versión para tablets
     *
     * @param member El miembro actual seleccionado y en cuestion
     */
    void tabletMemberSelected(SelectedMember member);


    /**
     * No data is passed, so the implementation must already hold whatever group state the edit
     * needs.
     */
    void clickEditButton();

    /**
     * Receives the current member list to build the exit confirmation from. Because this interface
     * extends Serializable, every implementation and the fields it holds must be serializable too,
     * or serializing it fails.
     */
    void showExitGroupConfirmDialog(List<GroupInfoResponse.Member> listMember);

    /**
     * Método ejecutado cuando un miembro ha sido seleccionado en la interfaz
     * de información del un grupo de suscripcion existente (mails / invites)
     * Versión para mobiles
     *
     * @param member Instancia del miembro seleccionado.
     */
    void mobileMemberSelected(GroupInfoResponse.Member member, final boolean isInvitation,
                              List<GroupInfoResponse.Member> members);
}
