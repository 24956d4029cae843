// Stand-in for NeoForge.
package net.neoforged.neoforgespi

interface ILaunchContext
