// Stand-in for FML.
package net.neoforged.fml.config

interface IConfigSpec

class ModConfig { enum class Type { CLIENT, SERVER } }
