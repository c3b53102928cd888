<?xml version="1.0"?>
<!-- Sums the quantities of an order. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:param name="label" select="'total'"/>
  <xsl:template match="/order">
    <summary order="{@id}" label="{$label}" quantity="{sum(item/@qty)}"/>
  </xsl:template>
</xsl:stylesheet>
