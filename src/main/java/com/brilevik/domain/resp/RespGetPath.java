/*
 * Response payload carrying a collection of DevicePath entries; the setter stores the given
 * collection reference and the getter hands back that same reference.
 */
package com.brilevik.domain.resp;

import com.brilevik.domain.model.DevicePath;

import java.util.Collection;

public class RespGetPath extends Resp {

	private static final long serialVersionUID = -783553341225285239L;
	private Collection<DevicePath> paths;

	public Collection<DevicePath> getPaths() {
		return paths;
	}
	public void setPaths(Collection<DevicePath> paths) {
		this.paths = paths;
	}
}
