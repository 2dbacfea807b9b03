// Stand-in for the service framework that the log service was written against.
package org.nornevio.service.entrypoint;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.nornevio.core.ServiceException;
import org.nornevio.core.annotation.ImplModule;
import org.nornevio.core.annotation.SlimModule;
import org.nornevio.core.service.RequestMethod;
import org.nornevio.core.service.annotation.ServiceOp;
import org.nornevio.marshaller.Marshaller;
import org.nornevio.slim.base.injection.ServiceSlimModule;

/**
 * Builds one injector from the @ImplModule and @SlimModule classes on the class path and publishes
 * each @ServiceOp of the APIs that the slim modules register at http://HOST:PORT/SERVICE/PATH.
 */
public class ServiceEntryPoint {

	/**
	 * One published operation; path holds the segments of /SERVICE/PATH.
	 */
	private record Route(String[] path, RequestMethod method, Class<?> api, Method op) {

		boolean matches(String requestMethod, String[] requestPath) {
			if (!method.name().equals(requestMethod) || path.length != requestPath.length)
				return false;
			for (int i = 0; i < path.length; i++) {
				if (!path[i].equals(requestPath[i]) && !(path[i].startsWith("{") && !requestPath[i].isEmpty()))
					return false;
			}
			return true;
		}
	}

	private final List<Route> routes = new ArrayList<>();
	private Injector injector;
	private Marshaller marshaller;

	/**
	 * args[0] is a properties file with host and port; the server goes on running after this
	 * returns.
	 */
	public void startService(String[] args) throws FileNotFoundException, ServiceException {
		if (args.length < 1)
			throw new ServiceException("Usage: " + getClass().getSimpleName() + " <properties file with host and port>");
		Properties config = new Properties();
		try (Reader reader = new FileReader(args[0])) {
			config.load(reader);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new ServiceException(e.toString());
		}

		List<Module> modules = new ArrayList<>();
		try (ScanResult scan = new ClassGraph().enableAnnotationInfo().scan()) {
			for (Class<?> type : scan.getClassesWithAnnotation(ImplModule.class)
					.union(scan.getClassesWithAnnotation(SlimModule.class)).loadClasses())
				modules.add((Module) type.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new ServiceException(e.toString());
		}
		injector = Guice.createInjector(modules);
		marshaller = injector.getInstance(Marshaller.class);

		for (Module module : modules) {
			SlimModule slim = module.getClass().getAnnotation(SlimModule.class);
			if (slim == null)
				continue;
			for (Class<?> api : ((ServiceSlimModule) module).getServiceApis()) {
				for (Method op : api.getMethods()) {
					ServiceOp serviceOp = op.getAnnotation(ServiceOp.class);
					if (serviceOp != null) {
						String path = "/" + slim.serviceName().getSimpleName() + "/" + serviceOp.path();
						routes.add(new Route(path.split("/"), serviceOp.method(), api, op));
					}
				}
			}
		}

		String base = "http://" + config.getProperty("host") + ":" + config.getProperty("port") + "/";
		try {
			HttpServer server = HttpServer.create(
					new InetSocketAddress(config.getProperty("host"), Integer.parseInt(config.getProperty("port"))), 0);
			server.createContext("/", this::handle);
			server.start();
		} catch (IOException | IllegalArgumentException e) {
			throw new ServiceException("Cannot serve " + base + ": " + e);
		}
		System.out.println("Serving " + base);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().split("/");
		Route route = routes.stream().filter(r -> r.matches(exchange.getRequestMethod(), path)).findFirst().orElse(null);
		if (route == null) {
			send(exchange, 404, "No operation " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			return;
		}
		Object[] args;
		try {
			args = arguments(route, path, exchange);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			send(exchange, 400, e.getMessage());
			return;
		}
		try {
			Object result = route.op().invoke(injector.getInstance(route.api()), args);
			if (route.op().getReturnType() == void.class) {
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			} else {
				send(exchange, 200, marshaller.toJson(result));
			}
		} catch (InvocationTargetException e) {
			send(exchange, 500, e.getCause().getMessage());
		} catch (IllegalAccessException e) {
			send(exchange, 500, e.getMessage());
		}
	}

	/**
	 * Fills parameters by name: {name} path segments first, then the query string for GET, or for
	 * POST the whole JSON body where one parameter is left, else the fields of one JSON object.
	 */
	private Object[] arguments(Route route, String[] path, HttpExchange exchange) throws IOException {
		Map<String, String> texts = new HashMap<>();
		for (int i = 0; i < path.length; i++) {
			if (route.path()[i].startsWith("{"))
				texts.put(route.path()[i].substring(1, route.path()[i].length() - 1), decode(path[i]));
		}
		String query = exchange.getRequestURI().getRawQuery();
		if (route.method() == RequestMethod.GET && query != null) {
			for (String pair : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					texts.putIfAbsent(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}

		Parameter[] parameters = route.op().getParameters();
		long left = Arrays.stream(parameters).filter(p -> !texts.containsKey(p.getName())).count();
		JsonNode body = null;
		if (route.method() == RequestMethod.POST && left > 0) {
			String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = json.isBlank() ? null : marshaller.readTree(json);
		}
		Object[] args = new Object[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			String name = parameters[i].getName();
			JsonNode value = texts.containsKey(name) ? TextNode.valueOf(texts.get(name))
					: body == null || left == 1 ? body : body.get(name);
			args[i] = value == null ? null : marshaller.fromJson(value, parameters[i].getType());
		}
		return args;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = String.valueOf(text).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
