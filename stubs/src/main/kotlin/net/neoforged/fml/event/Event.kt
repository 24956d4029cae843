// Stand-in for FML.
package net.neoforged.fml.event

interface IModBusEvent
