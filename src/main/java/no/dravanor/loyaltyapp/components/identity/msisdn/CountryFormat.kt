/*
 * Dialling code data and the rule for a full number: the country code followed by a fixed count of
 * national digits.
 */
package no.dravanor.loyaltyapp.components.identity.msisdn

data class CountryResource(val countryCode: String, val name: String) {
    override fun toString() = "+$countryCode $name"
}

data class CountryFormat(val countryResource: CountryResource, val nationalLength: Int) {
    /**
     * For Norway, "4712345678" matches (2 + 8 digits); a leading plus or a ninth national digit
     * makes it fail.
     */
    fun matches(msisdn: String) = msisdn.startsWith(countryResource.countryCode) &&
            msisdn.length == countryResource.countryCode.length + nationalLength && msisdn.all(Char::isDigit)

    companion object {
        val NORWAY = CountryFormat(CountryResource("47", "Norway"), 8)
        val SUPPORTED = listOf(NORWAY, CountryFormat(CountryResource("46", "Sweden"), 9),
                CountryFormat(CountryResource("45", "Denmark"), 8))
    }
}
