// Stand-in for the service framework that the log service was written against.
package org.nornevio.service.injection;

import com.google.inject.AbstractModule;

/**
 * Guice module of a service's implementation; subclasses bind in configureModule().
 */
public abstract class ServiceModule extends AbstractModule {

	@Override
	protected void configure() {
		configureModule();
	}

	public abstract void configureModule();
}
