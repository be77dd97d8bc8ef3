/*
 * Factory for flow builders: getInstance maps BUILD_DIRECT or BUILD_ATTRIBUTED to a lazily created
 * instance kept in a static field and returns null for any other id. Subclasses implement build,
 * which turns data into elements for a FlowOrganizerView panel.
 */
package com.fensanix.component.workflow;

abstract class FlowBuilder {

	final static int BUILD_DIRECT = 0;

	final static int BUILD_ATTRIBUTED = 100;

	protected static FlowBuilder builderDirect;

	protected static FlowBuilder builderAttributed;

	static FlowBuilder getInstance(int id) {

		switch (id) {
			case BUILD_DIRECT : {
					if (builderDirect == null) {
						builderDirect = new FlowBuilderDirect();
					}
					return builderDirect;
				}
			case BUILD_ATTRIBUTED : {
					if (builderAttributed == null) {
						builderAttributed = new FlowBuilderAttributed();
					}
					return builderAttributed;
				}
		}

		return null;
	}

	abstract Object build(FlowOrganizerView panel, Object data);

	protected String actionProfile = null;
}
