/*
 * Configuration read through Gson and checked by validate before use. A missing "mpp" server entry
 * or a missing "service" object throws MppException with code 512. Only after both are present do
 * the service settings run their own validateConfig.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

/**
 * The client config that ConfigLoader reads: its name, the push backend's server and the service
 * settings.
 */
class ClientConfig {

	@SerializedName("name")
	private String name;

	@SerializedName("mpp")
	private MppConfig mppConfig;

	@SerializedName("service")
	private ServiceConfig serviceConfig;

	String getName() {
		return name;
	}

	MppConfig getMppConfig() {
		return mppConfig;
	}

	ServiceConfig getServiceConfig() {
		return serviceConfig;
	}

	void validate() throws MppException {
		// An "mpp" object without "server" also fails; the outer class may read the nested class's
		// private field directly.
		if (mppConfig == null || mppConfig.server == null) {
			throw new MppException("Server config not found.", 512);
		}
		if (serviceConfig == null) {
			throw new MppException("Service config not found.", 512);
		}

		serviceConfig.validateConfig();
	}

	static class MppConfig {

		@SerializedName("server")
		private ServerConfig server;

		ServerConfig getServerConfig() {
			return server;
		}
	}

	static class ServerConfig {

		@SerializedName("base_url")
		private String baseUrl;

		String getBaseUrl() {
			return baseUrl;
		}
	}
}
