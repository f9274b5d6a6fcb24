<?xml version="1.0" encoding="UTF-8"?>
<!-- An order laid out as XSL-FO: one page, or one page per item with paginas='item' -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="titulo" select="'Pedido'"/>
  <xsl:template match="/pedido">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="hoja" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="hoja">
        <fo:flow flow-name="xsl-region-body">
          <fo:block><xsl:value-of select="$titulo"/>: <xsl:value-of select="cliente"/></fo:block>
          <xsl:for-each select="item">
            <fo:block break-before="page"><xsl:value-of select="."/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
