/*
 * Runtime annotation combining @Config with @LogService, marking configuration as belonging to the
 * log service.
 */
package org.nornevio.log.service.slim.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.nornevio.core.annotation.Config;

@Config
@LogService
@Retention(RetentionPolicy.RUNTIME)
public @interface LogServiceConfig {

}
