<?xml version="1.0"?>
<!--
  Reads the message header "priority" and sets the part header "customer" through the
  HeaderExtension functions (part index -1 is the message itself).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:h="java:com.bradetec.xq.service.xform.HeaderExtension"
    exclude-result-prefixes="h">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:template match="/order">
    <xsl:variable name="headers" select="h:new()"/>
    <xsl:value-of select="h:setProperty($headers, 'customer', string(@customer), 0)"/>
    <receipt order="{@id}" priority="{h:getProperty($headers, 'priority', -1)}"/>
  </xsl:template>
</xsl:stylesheet>
