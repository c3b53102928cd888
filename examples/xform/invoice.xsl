<?xml version="1.0"?>
<!-- Turns an order into an invoice; the currency comes from stylesheetParams. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:param name="currency" select="'USD'"/>
  <xsl:template match="/order">
    <invoice order="{@id}" currency="{$currency}" lines="{count(item)}"/>
  </xsl:template>
</xsl:stylesheet>
