package cn.zalvelio.www.ezonrunning.archmvvm.entity

/**
 * One slot of a sport dial: the data type shown there, or null for an empty slot (the dial then
 * shows the slot's number).
 */
data class EmptyableTypeInfo(var typeInfo: TypeInfo?) {

    /** A data type of the dial: its title and a sample value that shows its form. */
    data class TypeInfo(val typeName: String, val typeDemoText: String)
}
