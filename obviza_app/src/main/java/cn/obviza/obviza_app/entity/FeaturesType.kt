/*
 * Holds an id with name, nameEn and log strings, all mutable.
 */
package cn.obviza.obviza_app.entity

class FeaturesType(var id: Int, var name: String, var nameEn: String, var log: String)
