/*
 * Severity names that LogMeta stores under its LEVEL attribute and that filterByLevel takes.
 */
package org.nornevio.log.service.slim.service;

public enum Level {

	ALL, SEVERE, ERROR, WARN, WARNING, INFO, FINE , OFF
}
