// Stand-in for the service framework that the log service was written against.
package org.nornevio.slim.base.injection;

import com.google.inject.AbstractModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Guice module of a service's API; the interfaces given to bindServiceApi are published over HTTP.
 */
public abstract class ServiceSlimModule extends AbstractModule {

	private final List<Class<?>> serviceApis = new ArrayList<>();

	@Override
	protected void configure() {
		configureModule();
	}

	public abstract void configureModule();

	protected void bindServiceApi(Class<?> serviceApi) {
		serviceApis.add(serviceApi);
	}

	public List<Class<?>> getServiceApis() {
		return serviceApis;
	}
}
