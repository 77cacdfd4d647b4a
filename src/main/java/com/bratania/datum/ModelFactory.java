/*
 * Creates the default ProjectionContext implementation from a configuration.
 */
package com.bratania.datum;

public final class ModelFactory {
	public static ProjectionContext create(ProjectionConfig config) {
		return new DefaultProjectionContext(config);
	}
}
