<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="channel">none</xsl:param>
  <xsl:template match="/order">
    <ack order="{@id}" channel="{$channel}"/>
  </xsl:template>
</xsl:stylesheet>
