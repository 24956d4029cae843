/*
 * Kinds of transfer port: import, export or external storage.
 */
package dev.vellelia.domain.resource

enum class TransferPortKind { IMPORT, EXPORT, EXTERNAL_STORAGE }
