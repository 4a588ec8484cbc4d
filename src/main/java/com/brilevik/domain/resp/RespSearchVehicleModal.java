/*
 * Response payload carrying a collection of VehicleModal entries; the setter keeps the caller's
 * collection reference and the getter returns that same reference.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.VehicleModal;

import java.util.Collection;

public class RespSearchVehicleModal extends Resp {

	private static final long serialVersionUID = -5462950901888685571L;
	private Collection<VehicleModal> modals;

	public Collection<VehicleModal> getModals() {
		return modals;
	}

	public void setModals(Collection<VehicleModal> modals) {
		this.modals = modals;
	}
}
