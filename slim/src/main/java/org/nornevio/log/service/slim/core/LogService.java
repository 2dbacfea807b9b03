/*
 * Runtime-visible Guice binding annotation, also marked @Service, that tags the log service's API
 * interfaces.
 */
package org.nornevio.log.service.slim.core;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.nornevio.core.service.annotation.Service;

@Service
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface LogService {

}
