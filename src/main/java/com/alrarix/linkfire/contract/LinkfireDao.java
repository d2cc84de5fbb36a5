/*
 * Storage operations for Linkfire items, the same three as the local part of
 * LinkfireContract.Model.
 */
package com.alrarix.linkfire.contract;

import com.alrarix.linkfire.model.Linkfire;

import java.util.List;

public interface LinkfireDao {
    boolean insertLinkfire(Linkfire linkfire);
    boolean deleteAllRegisters();
    List<Linkfire> readAllRegisters();
}
