<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>Device Manager Help</title>
  <maps><homeID>top</homeID><mapref location="map.jhm"/></maps>
</helpset>
