// Stand-in for NeoForge's net.neoforged.neoforgespi package: only the members this project calls.
package net.neoforged.neoforgespi

interface ILaunchContext
