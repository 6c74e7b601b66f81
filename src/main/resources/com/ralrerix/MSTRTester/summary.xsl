<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders ResultsSummary.xml (and ResultsSummary.temp.xml while a test runs) as an HTML page:
     the test configuration, the execution statistics and one row per tested object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8" indent="yes"/>

<xsl:variable name="SET" select="'com.ralrerix.MSTRTester.ExecutableSet'"/>

<xsl:template match="/">
  <html>
  <head>
    <title>Integrity Manager - Results summary</title>
    <link rel="stylesheet" type="text/css" href="style.css"/>
    <script type="text/javascript">
      function toggle(id, img) {
        var e = document.getElementById(id);
        var show = e.style.display == 'none';
        e.style.display = show ? '' : 'none';
        img.src = show ? 'images/minus.gif' : 'images/plus.gif';
      }
    </script>
  </head>
  <body>
    <h1>Integrity Manager - Results summary</h1>
    <xsl:apply-templates select="*"/>
  </body>
  </html>
</xsl:template>

<xsl:template match="/*">
  <!-- While a test runs, a finished object can appear twice (finished entries come first);
       only its first entry is used. -->
  <xsl:variable name="sets" select="*[name() = $SET][not(@execID = preceding-sibling::*[name() = $SET]/@execID)]"/>

  <h2 id="config">
    <img src="images/minus.gif" alt="+/-" class="toggle" onclick="toggle('configBody', this)"/>
    <xsl:text> Test configuration</xsl:text>
  </h2>
  <div id="configBody">
    <ul class="config">
      <xsl:apply-templates select="*[name() != $SET and name() != 'Execution_Stats' and name() != 'DummyEntry']" mode="cfg"/>
    </ul>
  </div>

  <h2 id="stats"><img src="images/bullet3.gif" alt="*"/> Execution statistics</h2>
  <xsl:choose>
    <xsl:when test="Execution_Stats">
      <xsl:apply-templates select="Execution_Stats"/>
    </xsl:when>
    <xsl:otherwise>
      <p>The test is still running. Finished objects: <xsl:value-of select="count($sets[not(Execution_Status_VAL = 1 or Execution_Status_VAL = 2)])"/></p>
    </xsl:otherwise>
  </xsl:choose>

  <h2 id="results"><img src="images/bullet3.gif" alt="*"/> Results</h2>
  <table class="results">
    <tr>
      <th>No.</th><th>Type</th><th>Name</th><th>Path</th><th>Status</th>
      <th>SQL/MDX</th><th>Data</th><th>Graph</th><th>Excel</th><th>PDF</th>
      <th>Base</th><th>Target</th>
    </tr>
    <xsl:for-each select="$sets">
      <xsl:sort select="@execID" data-type="number"/>
      <xsl:apply-templates select="." mode="row"/>
    </xsl:for-each>
  </table>
</xsl:template>

<!-- Configuration: every element with its attributes and text. -->
<xsl:template match="*" mode="cfg">
  <li>
    <span class="cfgname"><xsl:value-of select="name()"/></span>
    <xsl:if test="not(*) and normalize-space(.) != ''">: <xsl:value-of select="."/></xsl:if>
    <xsl:if test="@* or *">
      <ul>
        <xsl:for-each select="@*">
          <li><xsl:value-of select="name()"/>: <xsl:value-of select="."/></li>
        </xsl:for-each>
        <xsl:apply-templates select="*" mode="cfg"/>
      </ul>
    </xsl:if>
  </li>
</xsl:template>

<xsl:template match="Execution_Stats">
  <table class="stats">
    <tr><th>Total executions</th><td><xsl:value-of select="Total_Executions"/></td></tr>
    <tr><th>Total errors</th><td><xsl:value-of select="Total_Errors"/></td></tr>
  </table>
  <br/>
  <table class="stats">
    <tr><th>Comparison</th><th>Matched</th><th>Not matched</th><th>Error</th><th>Not compared</th></tr>
    <xsl:call-template name="statRow"><xsl:with-param name="label" select="'SQL/MDX'"/><xsl:with-param name="n" select="SQL_Analysis"/></xsl:call-template>
    <xsl:call-template name="statRow"><xsl:with-param name="label" select="'Data'"/><xsl:with-param name="n" select="Data_Analysis"/></xsl:call-template>
    <xsl:call-template name="statRow"><xsl:with-param name="label" select="'Graph'"/><xsl:with-param name="n" select="Graph_Analysis"/></xsl:call-template>
    <xsl:call-template name="statRow"><xsl:with-param name="label" select="'Excel'"/><xsl:with-param name="n" select="Excel_Analysis"/></xsl:call-template>
    <xsl:call-template name="statRow"><xsl:with-param name="label" select="'PDF'"/><xsl:with-param name="n" select="Pdf_Analysis"/></xsl:call-template>
  </table>
</xsl:template>

<xsl:template name="statRow">
  <xsl:param name="label"/>
  <xsl:param name="n"/>
  <tr>
    <th><xsl:value-of select="$label"/></th>
    <td><xsl:value-of select="$n/MATCHED"/></td>
    <td><xsl:value-of select="$n/NOT_MATCHED"/></td>
    <td><xsl:value-of select="$n/ERROR"/></td>
    <td><xsl:value-of select="$n/NOT_COMPARED"/></td>
  </tr>
</xsl:template>

<!-- One row per object. -->
<xsl:template match="*" mode="row">
  <xsl:variable name="exe" select="*[ID and Type]"/>
  <xsl:variable name="base" select="$exe[@ConnectionIndex = '0'][1]"/>
  <xsl:variable name="target" select="$exe[@ConnectionIndex = '1'][1]"/>
  <xsl:variable name="st" select="Execution_Status_VAL"/>
  <tr>
    <xsl:attribute name="class">
      <xsl:choose>
        <xsl:when test="$st = 0 or $st = 9">ok</xsl:when>
        <xsl:when test="$st = 4 or $st = 5 or $st = 6 or $st = 7">err</xsl:when>
        <xsl:otherwise>other</xsl:otherwise>
      </xsl:choose>
    </xsl:attribute>
    <td><xsl:value-of select="@execID"/></td>
    <td><xsl:call-template name="typeIcon"><xsl:with-param name="e" select="$base"/></xsl:call-template></td>
    <td>
      <xsl:value-of select="$base/name"/>
      <xsl:if test="$target and $target/name != $base/name"><br/>(<xsl:value-of select="$target/name"/>)</xsl:if>
    </td>
    <td>
      <xsl:value-of select="$base/Path"/>
      <xsl:if test="$target and $target/Path != $base/Path"><br/>(<xsl:value-of select="$target/Path"/>)</xsl:if>
    </td>
    <td><xsl:value-of select="Execution_Status"/></td>
    <td><xsl:call-template name="cmp"><xsl:with-param name="v" select="sqlComparisonStatus_VAL"/><xsl:with-param name="t" select="sqlComparisonStatus"/></xsl:call-template></td>
    <td><xsl:call-template name="cmp"><xsl:with-param name="v" select="dataComparisonStatus_VAL"/><xsl:with-param name="t" select="dataComparisonStatus"/></xsl:call-template></td>
    <td><xsl:call-template name="cmp"><xsl:with-param name="v" select="graphComparisonStatus_VAL"/><xsl:with-param name="t" select="graphComparisonStatus"/></xsl:call-template></td>
    <td><xsl:call-template name="cmp"><xsl:with-param name="v" select="excelComparisonStatus_VAL"/><xsl:with-param name="t" select="excelComparisonStatus"/></xsl:call-template></td>
    <td><xsl:call-template name="cmp"><xsl:with-param name="v" select="pdfComparisonStatus_VAL"/><xsl:with-param name="t" select="pdfComparisonStatus"/></xsl:call-template></td>
    <td><xsl:apply-templates select="*[Execution_Status][@ConnectionIndex = '0'][1]" mode="side"/></td>
    <td><xsl:apply-templates select="*[Execution_Status][@ConnectionIndex = '1'][1]" mode="side"/></td>
  </tr>
</xsl:template>

<!-- Comparison status: 0 not compared, 1 matched, 2 not matched, 3 error. -->
<xsl:template name="cmp">
  <xsl:param name="v"/>
  <xsl:param name="t"/>
  <xsl:choose>
    <xsl:when test="$v = 1"><img src="images/success.gif" alt="{$t}" title="{$t}"/></xsl:when>
    <xsl:when test="$v = 2"><img src="images/failed.gif" alt="{$t}" title="{$t}"/></xsl:when>
    <xsl:when test="$v = 3"><img src="images/failedgray.gif" alt="{$t}" title="{$t}"/></xsl:when>
    <xsl:otherwise>N/A</xsl:otherwise>
  </xsl:choose>
</xsl:template>

<xsl:template name="typeIcon">
  <xsl:param name="e"/>
  <xsl:variable name="img">
    <xsl:choose>
      <xsl:when test="$e/Type = 55">document</xsl:when>
      <xsl:when test="$e/SubType = 770">sqlreport</xsl:when>
      <xsl:when test="$e/SubType = 769">graphreport</xsl:when>
      <xsl:when test="$e/SubType = 774">gridgraphreport</xsl:when>
      <xsl:when test="$e/SubType = 776">cube</xsl:when>
      <xsl:when test="$e/SubType = 772 or $e/SubType = 10496">datamart</xsl:when>
      <xsl:otherwise>gridreport</xsl:otherwise>
    </xsl:choose>
  </xsl:variable>
  <img src="images/{$img}.gif" alt="{$img}" title="{$img}"/>
</xsl:template>

<!-- One side (base or target) of an object: status, details, counts, timings and stored files. -->
<xsl:template match="*" mode="side">
  <div><xsl:value-of select="Execution_Status"/></div>
  <xsl:if test="normalize-space(Detailed_Execution_Status) != ''">
    <div class="details"><xsl:value-of select="Detailed_Execution_Status"/></div>
  </xsl:if>
  <xsl:if test="Rows_Generated != 'N/A' and Rows_Generated != ''">
    <div>Rows: <xsl:value-of select="Rows_Generated"/>, columns: <xsl:value-of select="Cols_Generated"/></div>
  </xsl:if>
  <xsl:if test="PerformanceNumbers">
    <div class="perf">Average: <xsl:value-of select="PerformanceNumbers/Average"/><br/>
      Minimum: <xsl:value-of select="PerformanceNumbers/Minimum"/><br/>
      Maximum: <xsl:value-of select="PerformanceNumbers/Maximum"/></div>
  </xsl:if>
  <div class="files">
    <xsl:call-template name="link"><xsl:with-param name="f" select="SQL_HTML_File"/><xsl:with-param name="label" select="'SQL'"/></xsl:call-template>
    <xsl:if test="normalize-space(SQL_HTML_File) = ''">
      <xsl:call-template name="link"><xsl:with-param name="f" select="SQL_File"/><xsl:with-param name="label" select="'SQL'"/></xsl:call-template>
    </xsl:if>
    <xsl:call-template name="link"><xsl:with-param name="f" select="DATA_File"/><xsl:with-param name="label" select="'Data'"/></xsl:call-template>
    <xsl:call-template name="link"><xsl:with-param name="f" select="Graph_File"/><xsl:with-param name="label" select="'Graph'"/></xsl:call-template>
    <xsl:call-template name="link"><xsl:with-param name="f" select="Excel_File"/><xsl:with-param name="label" select="'Excel'"/></xsl:call-template>
    <xsl:call-template name="link"><xsl:with-param name="f" select="Excel_Image"/><xsl:with-param name="label" select="'Excel image'"/></xsl:call-template>
    <xsl:call-template name="link"><xsl:with-param name="f" select="Pdf_File"/><xsl:with-param name="label" select="'PDF'"/></xsl:call-template>
    <xsl:if test="Is_Note_Blank = 'false'">
      <xsl:call-template name="link"><xsl:with-param name="f" select="Note_File"/><xsl:with-param name="label" select="'Notes'"/></xsl:call-template>
    </xsl:if>
  </div>
</xsl:template>

<!-- Link to a stored file; paths are relative to the results folder and may use '\'. -->
<xsl:template name="link">
  <xsl:param name="f"/>
  <xsl:param name="label"/>
  <xsl:if test="normalize-space($f) != ''">
    <a href="{translate(normalize-space($f), '\', '/')}" target="_blank"><xsl:value-of select="$label"/></a>
    <xsl:text> </xsl:text>
  </xsl:if>
</xsl:template>

</xsl:stylesheet>
