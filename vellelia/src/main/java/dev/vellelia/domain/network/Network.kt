/*
 * Network state, node roles, and the access levels players can be granted.
 */
package dev.vellelia.domain.network

enum class NetworkState { ONLINE, OFFLINE }

enum class NodeRole { CONTROLLER, SERVER, TERMINAL, EXTERNAL_INTERFACE, MONITOR, SOLAR }

enum class NetworkPermission { USE, CONFIGURE }
