<?xml version="1.0"?>
<!--
  Sends one pick message per item to the store's endpoint with the XQMessage extension
  element: the xq:XQMessage instruction wraps literal XQMessage elements, each with
  address, header and part children (a part holds header and content).
-->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xq="urn:xform/com.bradetec.xq.service.xform.TransformationElementFactory"
    extension-element-prefixes="xq">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:template match="/order">
    <xq:XQMessage>
      <xsl:for-each select="item">
        <XQMessage cloneHeaders="true" cloneAddresses="false">
          <address type="ENDPOINT" name="Store.{@store}"/>
          <header>sku=<xsl:value-of select="@sku"/></header>
          <part>
            <header>Content-Type=text/xml,line=<xsl:value-of select="position()"/></header>
            <content><pick order="{../@id}" sku="{@sku}" qty="{@qty}"/></content>
          </part>
        </XQMessage>
      </xsl:for-each>
    </xq:XQMessage>
    <picked order="{@id}" items="{count(item)}"/>
  </xsl:template>
</xsl:stylesheet>
